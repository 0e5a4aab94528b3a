/*
 * Carries a floorplan's UUID and its list of match content through an Android Parcel. The UUID
 * travels as its string form, and the nested entries are written and rebuilt by
 * ParcelableMatchContent.
 */
package app.cydalio.view

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class ParcelableMatchContentForPlan   constructor (
    val floorplanId: UUID,
    val matchContentList: List<ParcelableMatchContent>,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(floorplanId.toString())
        parcel.writeTypedList(matchContentList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableMatchContentForPlan> {
        override fun createFromParcel(parcel: Parcel): ParcelableMatchContentForPlan {
            // A malformed id string makes UUID.fromString throw IllegalArgumentException, and a
            // null list is read back as an empty list.
            return ParcelableMatchContentForPlan(
                floorplanId = UUID.fromString(parcel.readString()),
                matchContentList = parcel.createTypedArrayList(ParcelableMatchContent.CREATOR) ?: emptyList()
            )
        }

        override fun newArray(size: Int): Array<ParcelableMatchContentForPlan?> {
            return arrayOfNulls(size)
        }
    }
}
