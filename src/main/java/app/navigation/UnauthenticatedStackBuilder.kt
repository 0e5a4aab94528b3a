/*
 * Rebuilds the signed-out stack: the auth intro screen with an email sign-in screen on top. The
 * builder has no fields, so its Parcel form is a single placeholder int that the writer and the
 * reader both handle.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.ui.controllers.unauthenticated.AuthEmailController
import net.cydalio.app.ui.controllers.unauthenticated.AuthIntroController

class UnauthenticatedStackBuilder : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    // The email screen receives null for its four leading arguments and for
    // subsequentAuthScreenArgs, with isForSignIn set to true.
    return listOf(
        RouterTransaction.with(AuthIntroController.create()).withFadeTransition(),
        RouterTransaction.with(
            AuthEmailController.Factory.newInstance(
                null,
                null,
                null,
                null,
                isForSignIn = true, subsequentAuthScreenArgs = null
            )
        ).withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    // Writer and reader must agree on this one int; removing it here would also require the
    // creator to stop reading it.
    out.writeInt(1) // Dummy value, the builder has no state
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UnauthenticatedStackBuilder> = UnauthenticatedStackBuilderCreator()
  }

  class UnauthenticatedStackBuilderCreator : Parcelable.Creator<UnauthenticatedStackBuilder> {
    override fun createFromParcel(parcel: Parcel): UnauthenticatedStackBuilder {
      // The int must still be consumed so that the parcel's read position stays aligned for any
      // data written after this builder.
      parcel.readInt() // Dummy value, the builder has no state
      return UnauthenticatedStackBuilder()
    }

    override fun newArray(size: Int): Array<UnauthenticatedStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
