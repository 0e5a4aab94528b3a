/*
 * Carries a match's text and its highlight list through an Android Parcel, writing the text and
 * then the typed list, and reading them back in that same order.
 */
package app.cydalio.view

import android.os.Parcel
import android.os.Parcelable

data class ParcelableMatchContent   constructor (
    val pText: String,
    val pHighlights: List<ParcelableHighlight>,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pText)
        parcel.writeTypedList(pHighlights)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableMatchContent> {
        override fun createFromParcel(parcel: Parcel): ParcelableMatchContent {
            // A null string becomes empty text and a null list becomes an empty list, so the
            // rebuilt object never holds nulls.
            return ParcelableMatchContent(
                pText = parcel.readString().orEmpty(),
                pHighlights = parcel.createTypedArrayList(ParcelableHighlight.CREATOR) ?: emptyList()
            )
        }

        override fun newArray(size: Int): Array<ParcelableMatchContent?> {
            return arrayOfNulls(size)
        }
    }

}
