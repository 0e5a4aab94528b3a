/*
 * Holds one dated weather record for a project: a location, a time zone and a list of hourly
 * readings, along with creator and editor ids and server and device timestamps. The nested Data,
 * HourlyInfo and Datum classes form a tree. Each level's equals compares its own fields and then
 * calls equals on the level below, so two records are equal only if every field down to each
 * hourly Datum matches. hashCode combines the same fields with the 31-multiplier pattern, so equal
 * objects get equal hashes. toString prints every field and recurses into nested objects and the
 * list.
 */
package net.cydalio.models

import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Equality covers the audit fields too, so two records with identical weather but a different
 * updatedAt or deletedAt are not equal.
 */
class WeatherCondition(
    override val id: UUID,
    val date: LocalDate,
    val data: Data,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,

    override val createdAt: DateTime? = null,
    override val updatedAt: DateTime? = null,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime? = null
) : ProjectResource<UUID> {
    class Data(
        val latitude: Double,
        val longitude: Double,
        val timezone: DateTimeZone,
        val hourlyInfo: HourlyInfo
    ) {
        /**
         * summary may be null, but data is not nullable; an empty list is a valid value.
         */
        class HourlyInfo(
                val summary: String?,
                val data: List<Datum>) {
            /**
             * Every reading except unixTimeInSeconds and timeHour is nullable. Both of those
             * fields take part in equality, so they must agree for two instances to match.
             */
            class Datum(
                val unixTimeInSeconds: Long,
                val icon: Icon?,
                val precipIntensityInInches: Double?,
                val tempInFahrenheit: Double?,
                val humidity: Double?,
                val windSpeedInMph: Double?,
                val timeHour: Int
            ) {
                /**
                 * icon is nullable as well as having UNKNOWN, so a null icon and UNKNOWN count as
                 * different values in equals and hashCode.
                 */
                enum class Icon {
                    CLEAR_DAY, CLEAR_NIGHT, RAIN, SNOW, SLEET, WIND, FOG,
                    CLOUDY, PARTLY_CLOUDY_DAY, PARTLY_CLOUDY_NIGHT, UNKNOWN
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Datum) return false

                    if (unixTimeInSeconds != other.unixTimeInSeconds) return false
                    if (icon != other.icon) return false
                    if (precipIntensityInInches != other.precipIntensityInInches) return false
                    if (tempInFahrenheit != other.tempInFahrenheit) return false
                    if (humidity != other.humidity) return false
                    if (windSpeedInMph != other.windSpeedInMph) return false

                    return timeHour == other.timeHour
                }

                override fun hashCode(): Int {
                    var result = unixTimeInSeconds.hashCode()
                    // A null field adds 0 before the next multiply, so null still moves the
                    // running result along by the factor of 31.
                    result = 31 * result + (icon?.hashCode() ?: 0)
                    result = 31 * result + (precipIntensityInInches?.hashCode() ?: 0)
                    result = 31 * result + (tempInFahrenheit?.hashCode() ?: 0)
                    result = 31 * result + (humidity?.hashCode() ?: 0)
                    result = 31 * result + (windSpeedInMph?.hashCode() ?: 0)
                    result = 31 * result + timeHour.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "Datum(unixTimeInSeconds=$unixTimeInSeconds, icon=$icon, precipIntensityInInches=$precipIntensityInInches, tempInFahrenheit=$tempInFahrenheit, humidity=$humidity, windSpeedInMph=$windSpeedInMph, timeHour=$timeHour)"
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HourlyInfo) return false

                if (summary != other.summary) return false
                // List equality is order-sensitive and checks elements pairwise with Datum.equals,
                // so the same readings in a different order are unequal.
                if (data != other.data) return false

                return true
            }

            override fun hashCode(): Int {
                var result = summary?.hashCode() ?: 0
                // The list's own hashCode depends on element order and each Datum's hash. With a
                // null summary and an empty list the result is 31 * 0 + 1 = 1.
                result = 31 * result + data.hashCode()
                return result
            }

            override fun toString(): String {
                return "HourlyInfo(summary=$summary, data=$data)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            // compareTo uses a total ordering: NaN matches NaN, and -0.0 differs from 0.0. This
            // agrees with Double.hashCode below, so equal objects keep equal hashes.
            if (latitude.compareTo(other.latitude) != 0) return false
            if (longitude.compareTo(other.longitude) != 0) return false
            if (timezone != other.timezone) return false
            if (hourlyInfo != other.hourlyInfo) return false

            return true
        }

        override fun hashCode(): Int {
            var result = latitude.hashCode()
            result = 31 * result + longitude.hashCode()
            result = 31 * result + timezone.hashCode()
            result = 31 * result + hourlyInfo.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(latitude=$latitude, longitude=$longitude, timezone=$timezone, hourlyInfo=$hourlyInfo)"
        }
    }

    /**
     * All eleven properties are compared, including the nested data tree and the nullable
     * timestamps. Two nulls compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherCondition) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (data != other.data) return false
        if (projectId != other.projectId) return false
        if (creatorUserId != other.creatorUserId) return false
        if (lastEditorUserId != other.lastEditorUserId) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (deviceCreatedAt != other.deviceCreatedAt) return false
        if (deviceUpdatedAt != other.deviceUpdatedAt) return false
        if (deletedAt != other.deletedAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        // A null timestamp adds 0, so a record with createdAt unset hashes differently from one
        // where it is set.
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WeatherCondition(id=$id, date=$date, data=$data, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }
}
