/*
 * Builds the stack for an RFI's properties screen by appending a fading RFI transaction to the
 * stack built by a nested ProjectStackBuilder. All four values go into the parcel so the stack can
 * be rebuilt.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import app.prefs.readUuid
import app.ui.controllers.RfiPropertiesController
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID

class RfiStackBuilder(
    private val rfiId: UUID,
    private val pmGroupId: UUID?,
    private val projectId: UUID,
    private val projectStackBuilder: ProjectStackBuilder
) : StackBuilder {

    override fun build() =
        projectStackBuilder.build() +
            RouterTransaction.with(
                RfiPropertiesController.newInstance(rfiId, projectId, pmGroupId)
            ).withFadeTransition()

    override fun describeContents() = 0

    /**
     * Fields are read back in this same order. The nested builder is restored with its own class
     * loader, and a null result there throws in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rfiId.toString())
        parcel.writeString(pmGroupId.toString())
        parcel.writeString(projectId.toString())
        parcel.writeParcelable(projectStackBuilder, flags)
    }

    companion object CREATOR : Parcelable.Creator<RfiStackBuilder> {
        override fun createFromParcel(parcel: Parcel) =
            RfiStackBuilder(
                UUID.fromString(parcel.readString()),
                parcel.readUuid(),
                UUID.fromString(parcel.readString()),
                parcel.readParcelable(ProjectStackBuilder::class.java.classLoader)!!
            )

        override fun newArray(size: Int) = arrayOfNulls<RfiStackBuilder>(size)
    }
}
