/*
 * Rebuilds a two-screen navigation stack for a QR task flow: a projects screen at the bottom, with
 * an accessibility checker screen of type HILTI_QR pushed on top, both using fade transitions. The
 * builder is Parcelable so the stack can be recreated from saved state. writeToParcel and the
 * nested creator must agree on field order, which is externalQrId, then the bundle, then the
 * boolean, and not the constructor order. Being a data class, equality compares all three
 * constructor values.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import app.projects.ui.ProjectsController

data class BelmeTiaTaskStackBuilder(
    private val externalQrId: String?,
    private val isFromInternalCamera: Boolean,
    private val initialControllerArgs: Bundle?,
) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    // A null initialControllerArgs becomes an empty Bundle, so the checker always gets a non-null
    // argument bundle; externalQrId is passed through and may be null.
    return listOf(
        RouterTransaction.with(ProjectsController.Factory.newInstance())
            .withFadeTransition(),
        RouterTransaction.with(
                AccessibilityCheckerController.create(
                        initialControllerArgs ?: Bundle(),
                        AccessibilityCheckerController.ControllerType.HILTI_QR,
                        externalQrId,
                        isFromInternalCamera
                )
            )
            .withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(externalQrId)
    parcel.writeBundle(initialControllerArgs)
    // The boolean travels as the string "true" or "false". On read, String?.toBoolean() is true
    // only for "true" ignoring case, so a null string restores as false.
    parcel.writeString(isFromInternalCamera.toString())
  }

  companion object {
    @JvmField
    val CREATOR = BelmeTiaTaskStackBuilderCreator()
  }

  class BelmeTiaTaskStackBuilderCreator : Parcelable.Creator<BelmeTiaTaskStackBuilder> {
    override fun createFromParcel(parcel: Parcel): BelmeTiaTaskStackBuilder {
      val externalQrId = parcel.readString()
      // The bundle's contents are resolved with the class loader of ProjectStackBuilder's class.
      val initialControllerArgs = parcel.readBundle(ProjectStackBuilder::class.java.classLoader)
      val isFromInternalCamera = parcel.readString().toBoolean()
      return BelmeTiaTaskStackBuilder(externalQrId, isFromInternalCamera, initialControllerArgs)
    }

    override fun newArray(size: Int): Array<BelmeTiaTaskStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
