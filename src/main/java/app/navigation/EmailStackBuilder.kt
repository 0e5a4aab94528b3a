/*
 * Rebuilds a two-screen stack, the auth intro followed by email verification for the given
 * address, and round-trips that single address through a Parcel.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.ui.controllers.unauthenticated.AuthIntroController
import app.verification.EmailVerificationController

class EmailStackBuilder(private val email: String) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    return listOf(
        RouterTransaction.with(AuthIntroController.create()).withFadeTransition(),
        RouterTransaction.with(EmailVerificationController.create(email))
            .withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(email)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<EmailStackBuilder> = EmailStackBuilderCreator()
  }

  class EmailStackBuilderCreator : Parcelable.Creator<EmailStackBuilder> {
    override fun createFromParcel(parcel: Parcel): EmailStackBuilder {
      // The email is the only field written, so exactly one string is read; the constructor
      // requires it non-null, hence the assertion.
      return EmailStackBuilder(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<EmailStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
