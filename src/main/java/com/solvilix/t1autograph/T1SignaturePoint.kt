/*
 * Captures one pen sample and derives its motion from the previous sample. When a MotionEvent is
 * given, init reads location, timestamp, orientation, tilt and pressure from it through the
 * ForMotionEvent helpers, picking a historical entry for a non-negative index and the current
 * sample otherwise. updateVelocityAndAccelerationWithPreviousPoint then fills velocity and
 * acceleration from the earlier point, so points must be processed in time order. The Parcelable
 * methods write and read the same fields in the same order, including the event itself.
 */
package com.solvilix.t1autograph

import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.view.MotionEvent
import androidx.annotation.Keep

/**
 * A single pen sample read from a MotionEvent, either one historical batch entry or the current
 * sample. With a null event, location, timestamp, angles and pressure keep the constructor
 * arguments, which default to zero.
 */
@Keep
@SuppressLint("ParcelCreator")
class T1SignaturePoint(
    private val event: MotionEvent?,
    private val historicalIndex: Int,
    var location: PointF = PointF(),
    var velocity: PointF = PointF(),
    var acceleration: PointF = PointF(),
    var timestamp: Long = 0,
    var azimuthAngle: Float = 0.0f,
    var altitudeAngle: Float = 0.0f,
    var pressure: Float = 0.0f,
    var diameter: Float = 0.0f,
    var id: Long = 0
) : Parcelable {

    /**
     * Event values override the matching constructor arguments; velocity, acceleration, diameter
     * and id always keep what was passed in.
     */
    init {
        if (event != null) {
            location = locationForMotionEvent(event, historicalIndex)
            timestamp = timestampForMotionEvent(event, historicalIndex)
            azimuthAngle = azimuthAngleForMotionEvent(event, historicalIndex)
            altitudeAngle = altitudeAngleForMotionEvent(event, historicalIndex)
            pressure = pressureForMotionEvent(event, historicalIndex)
        }
    }

    // region static methods
    companion object CREATOR : Parcelable.Creator<T1SignaturePoint> {
        /**
         * Named arguments are evaluated in source order, so the reads follow writeToParcel
         * exactly; a parcelled event makes init recompute location, time, angles and pressure from
         * it, replacing the location just read.
         */
        override fun createFromParcel(parcel: Parcel): T1SignaturePoint {
            return T1SignaturePoint(
                event = if (parcel.readInt() != 0)
                    MotionEvent.CREATOR.createFromParcel(parcel)
                else
                    null,
                historicalIndex = parcel.readInt(),
                location = parcel.readParcelable(T1SignaturePoint::class.java.classLoader)!!,
                velocity = parcel.readParcelable(T1SignaturePoint::class.java.classLoader)!!,
                acceleration = parcel.readParcelable(T1SignaturePoint::class.java.classLoader)!!,
                timestamp = parcel.readLong(),
                azimuthAngle = parcel.readFloat(),
                altitudeAngle = parcel.readFloat(),
                pressure = parcel.readFloat(),
                diameter = parcel.readFloat(),
                id = parcel.readLong()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<T1SignaturePoint>(size)
    }
    // endregion static methods

    // region override methods
    override fun describeContents() = 0
    /**
     * A leading 1 or 0 flag tells createFromParcel whether event data follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (event != null) {
            parcel.writeInt(1)
            event.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(historicalIndex)
        parcel.writeParcelable(location, flags)
        parcel.writeParcelable(velocity, flags)
        parcel.writeParcelable(acceleration, flags)
        parcel.writeLong(timestamp)
        parcel.writeFloat(azimuthAngle)
        parcel.writeFloat(altitudeAngle)
        parcel.writeFloat(pressure)
        parcel.writeFloat(diameter)
        parcel.writeLong(id)
    }
    // endregion override methods

    // region custom methods
    fun description(): String {
        return "touch at x: ${location.x}, y: ${location.y}, vx: ${velocity.x}, vy: ${velocity.y}, ax: ${acceleration.x}, ay: ${acceleration.y}, t: $timestamp, azimuth: $azimuthAngle, altitude: $altitudeAngle, p: $pressure, d: $diameter, id: $id"
    }
    // endregion custom methods

    // region internal methods
    internal fun locationForMotionEvent(event: MotionEvent?, historicalIndex: Int): PointF {
        // A negative historicalIndex selects the event's current sample, and a null event yields
        // the origin; the other helpers below follow the same rule.
        return if (event != null) {
            if (historicalIndex >= 0) {
                PointF(event.getHistoricalX(historicalIndex), event.getHistoricalY(historicalIndex))
            } else {
                PointF(event.x, event.y)
            }
        } else {
            PointF(0.0f, 0.0f)
        }
    }

    internal fun timestampForMotionEvent(event: MotionEvent?, historicalIndex: Int): Long {
        return if (event != null) {
            if (historicalIndex >= 0) {
                event.getHistoricalEventTime(historicalIndex)
            } else {
                event.eventTime
            }
        } else {
            0
        }
    }

    /**
     * Reads AXIS_ORIENTATION; the current-sample branch uses pointer index 0.
     */
    internal fun azimuthAngleForMotionEvent(event: MotionEvent?, historicalIndex: Int): Float {
        return if (event != null) {
            if (historicalIndex >= 0) {
                event.getHistoricalAxisValue(MotionEvent.AXIS_ORIENTATION, historicalIndex)
            } else {
                event.getAxisValue(MotionEvent.AXIS_ORIENTATION, 0)
            }
        } else {
            0.0f
        }
    }

    /**
     * Reads AXIS_TILT, with the same index rule as the orientation helper.
     */
    internal fun altitudeAngleForMotionEvent(event: MotionEvent?, historicalIndex: Int): Float {
        return if (event != null) {
            if (historicalIndex >= 0) {
                event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, historicalIndex)
            } else {
                event.getAxisValue(MotionEvent.AXIS_TILT, 0)
            }
        } else {
            0.0f
        }
    }

    internal fun pressureForMotionEvent(event: MotionEvent?, historicalIndex: Int): Float {
        return if (event != null) {
            if (historicalIndex >= 0) {
                event.getHistoricalPressure(historicalIndex)
            } else {
                event.pressure
            }
        } else {
            0.0f
        }
    }

    /**
     * location, velocity and acceleration are assigned by reference, so the copy and the original
     * share those PointF objects; event and historicalIndex are not carried over, so the copy has
     * no event.
     */
    fun copy(): T1SignaturePoint {
        val copyPoint = T1SignaturePoint(null, 0)
        copyPoint.location = location
        copyPoint.velocity = velocity
        copyPoint.acceleration = acceleration
        copyPoint.timestamp = timestamp
        copyPoint.azimuthAngle = azimuthAngle
        copyPoint.altitudeAngle = altitudeAngle
        copyPoint.pressure = pressure
        copyPoint.diameter = diameter
        copyPoint.id = id

        return copyPoint
    }

    /**
     * Velocity comes out in meters per second and acceleration in meters per second squared, given
     * millisecond MotionEvent times; p should be the earlier point, since a tdiff of zero or less
     * leaves both unchanged.
     */
    internal fun updateVelocityAndAccelerationWithPreviousPoint(p: T1SignaturePoint, deviceDpi: Float) {
        val tdiff = timestamp - p.timestamp
        if (tdiff > 0) {
            val tdiffInSeconds = tdiff / 1000f
            // convert pixels to meters
            val conversionFactor = (1 / deviceDpi) * 0.0254f
            // Example: at 400 dpi, 100 px in 50 ms gives 100 / 400 * 0.0254 = 0.00635 m over 0.05
            // s, so 0.127 m/s.
            velocity.x = conversionFactor * (location.x - p.location.x) / tdiffInSeconds
            velocity.y = conversionFactor * (location.y - p.location.y) / tdiffInSeconds
            // Acceleration uses p's stored velocity, so p must already have been updated against
            // its own predecessor.
            acceleration.x = (velocity.x - p.velocity.x) / tdiffInSeconds
            acceleration.y = (velocity.y - p.velocity.y) / tdiffInSeconds
        }
    }
    // endregion internal methods
}
