/*
 * Recreates the email confirmation flow as a navigation stack: an auth intro screen, an optional
 * email verification screen, and a verification result screen built from token and purposeStr. The
 * Parcel form stores the nullable status as a presence flag followed by the enum name. The creator
 * reads the fields back in the same order they were written.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.models.User
import net.cydalio.app.ui.controllers.unauthenticated.AuthIntroController
import app.verification.EmailVerificationController
import app.verification.EmailVerificationResultController

class EmailConfirmationStackBuilder(
  private val email: String?,
  private val signedInUserStatus: User.EmailConfirmationStatus?,
  private val token: String,
  private val purposeStr: String
) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    val list = mutableListOf(
        RouterTransaction.with(AuthIntroController.create()).withFadeTransition()
    )
    if (email != null && signedInUserStatus == User.EmailConfirmationStatus.UNCONFIRMED) {
      list.add(RouterTransaction.with(EmailVerificationController.create(email)).withFadeTransition())
    }
    list.add(
        RouterTransaction.with(EmailVerificationResultController.create(token, purposeStr))
            .withFadeTransition()
    )
    return list
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(email)
    // A 0 marks a missing status and a 1 means the enum name follows; the reader checks this flag
    // before reading any string.
    if (signedInUserStatus == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeString(signedInUserStatus.name)
    }
    out.writeString(token)
    out.writeString(purposeStr)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<EmailConfirmationStackBuilder> = EmailConfirmationStackBuilderCreator()
  }

  class EmailConfirmationStackBuilderCreator : Parcelable.Creator<EmailConfirmationStackBuilder> {
    override fun createFromParcel(parcel: Parcel): EmailConfirmationStackBuilder {
      val email = parcel.readString()
      val signedInUserStatus =
        if (parcel.readInt() == 0) null else User.EmailConfirmationStatus.valueOf(parcel.readString()!!)
      // token and purposeStr are non-null in the constructor, so a null string here fails with a
      // NullPointerException.
      val token = parcel.readString()!!
      val purposeStr = parcel.readString()!!
      return EmailConfirmationStackBuilder(email, signedInUserStatus, token, purposeStr)
    }

    override fun newArray(size: Int): Array<EmailConfirmationStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
