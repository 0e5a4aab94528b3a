/*
 * Wraps a highlight's four integer bounds so they can be written to and rebuilt from an Android
 * Parcel; writeToParcel and createFromParcel must handle the fields in the same order.
 */
package app.cydalio.view

import android.os.Parcel
import android.os.Parcelable

data class ParcelableHighlight   constructor (
    val xmin: Int,
    val xmax: Int,
    val ymin: Int,
    val ymax: Int,
): Parcelable {

    /**
     * The order here is xmin, xmax, ymin, ymax; changing it without changing createFromParcel
     * would swap the bounds when they are read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(xmin)
        parcel.writeInt(xmax)
        parcel.writeInt(ymin)
        parcel.writeInt(ymax)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableHighlight> {
        override fun createFromParcel(parcel: Parcel): ParcelableHighlight {
            return ParcelableHighlight(
                xmin = parcel.readInt(),
                xmax = parcel.readInt(),
                ymin = parcel.readInt(),
                ymax = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ParcelableHighlight?> {
            return arrayOfNulls(size)
        }
    }

}
