/*
 * Supplies a stack holding only the notification center screen and, through its creator, a
 * launcher PendingIntent that opens the splash screen activity carrying this builder. It has no
 * fields, so writeToParcel writes nothing and createFromParcel returns a new instance.
 */
package app.navigation

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.TaskStackBuilder
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.controllers.authenticated.NotificationCenterController

class SplashStackBuilder : StackBuilder {

  class SplashStackBuilderCreator : Parcelable.Creator<SplashStackBuilder> {

    override fun createFromParcel(parcel: Parcel) = SplashStackBuilder()

    override fun newArray(size: Int) = arrayOfNulls<SplashStackBuilder>(size)

    @SuppressLint("InlinedApi")
    fun createLauncherPendingIntent(appContext: AppContext): PendingIntent? {
      val context = appContext.appContext
      return TaskStackBuilder.create(context)
          .addNextIntent(SplashScreenActivity.createIntentWithStack(context, SplashStackBuilder()))
          .getPendingIntent(48920573, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
  }

  override fun build() = listOf(RouterTransaction.with(NotificationCenterController.newInstance()).withFadeTransition())

  companion object {
    // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
    @JvmField
    val CREATOR = SplashStackBuilderCreator()
  }
}
