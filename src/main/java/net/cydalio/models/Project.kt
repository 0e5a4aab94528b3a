/*
 * Holds one project's settings, feature flags and remote and device timestamps as an immutable
 * record. Derived properties combine a feature flag with the plan tier to decide whether a feature
 * may be used, so a flag alone does not grant access.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class Project(
    override val id: UUID,
    val name: String,
    val address: String?,
    val anchorRegion: TargetBackendId,
    val currency: String,
    val timeZoneName: String,
    val planName: PlanName,
    val manPowerUnit: ManPowerUnit,
    val measurementUnit: MeasurementUnit,
    val isPremium: Boolean,
    val is3dBimEnabled: Boolean,
    val isLocationCreationEnabled: Boolean?,
    val isFormsEnabled: Boolean,
    val isPmEnabled: Boolean,
    val isSubmittalsEnabled: Boolean,
    val isSpecsEnabled: Boolean,
    val isTasksEnabled: Boolean,
    val isTaskStatusEnabled: Boolean?,
    val isPhotoAttachmentsEnabled: Boolean,
    val isPtsEnabled: Boolean,
    val isEmailNotificationsEnabled: Boolean,
    val isAnalyticsEnabled: Boolean,
    val shouldPromptEffortOnComplete: Boolean,
    val maxFreshSheetsCount: Int?,
    val minVerifiedAtDays: Int,
    val minApiVersion: String?,
    val code: String?,
    val labelName: String?,
    val labelColor: String?,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    val archivedAt: DateTime?,
    val blockedAt: DateTime?,
    override val deletedAt: DateTime?,
) : Model<UUID>, RemoteAndDeviceCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Listable<UUID>, Deletable<UUID> {
    /**
     * A null flag is treated as permitted, so only an explicit false disables location creation.
     */
    val canCreateLocations: Boolean
        get() = isLocationCreationEnabled ?: true
    /**
     * Both conditions must hold: a PRO project with isFormsEnabled true still yields false.
     */
    val canUseForms: Boolean
        get() = isFormsEnabled && (
                planName == PlanName.BUSINESS ||
                        planName == PlanName.BUSINESS_PLUS ||
                        planName == PlanName.ENTERPRISE
                )
    /**
     * Follows the same tier rule as canUseForms, but is gated on the 3D BIM flag instead.
     */
    val canUseBims: Boolean
        get() = is3dBimEnabled && (
                planName == PlanName.BUSINESS ||
                        planName == PlanName.BUSINESS_PLUS ||
                        planName == PlanName.ENTERPRISE
                )
    /**
     * No feature flag is checked. Every tier except BASIC and UNKNOWN qualifies.
     */
    val canUseBelmeTiaCodes: Boolean
        get() = planName == PlanName.PRO ||
                planName == PlanName.BUSINESS ||
                planName == PlanName.BUSINESS_PLUS ||
                planName == PlanName.ENTERPRISE
    /**
     * Only blockedAt decides this. A project with archivedAt set is still reported as not blocked.
     */
    val isBlocked: Boolean
        get() = blockedAt != null
    override val listDisplayName: String
        get() = name
    /**
     * RFIs have no flag of their own, so changing isPmEnabled also switches RFIs on or off.
     */
    val isRfisEnabled: Boolean
        get() = isPmEnabled

    enum class PlanName {
        BASIC,
        PRO,
        BUSINESS,
        BUSINESS_PLUS,
        ENTERPRISE,
        UNKNOWN;

        /**
         * The display labels differ from the constant names, for example BUSINESS_PLUS gives
         * "Business Plus". Code that needs the constant name should call name rather than
         * toString.
         */
        override fun toString(): String {
            return when (this) {
                BASIC -> "Basic"
                PRO -> "Pro"
                BUSINESS -> "Business"
                BUSINESS_PLUS -> "Business Plus"
                ENTERPRISE -> "Enterprise"
                UNKNOWN -> "Unknown"
            }
        }
    }

    enum class ManPowerUnit { HOURS, DAYS, MONTHS, UNKNOWN }
    enum class MeasurementUnit { METRIC, IMPERIAL, UNKNOWN }
}
