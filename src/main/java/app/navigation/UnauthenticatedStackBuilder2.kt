/*
 * Supplies a one-entry stack that shows CachePreferencesController, created with true and a fade
 * transition. It holds no state, so the parcel stays empty and the creator just returns a new
 * instance. @JvmField on CREATOR makes it the static field Android looks up when unparceling.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.ui.controllers.unauthenticated.CachePreferencesController

class UnauthenticatedStackBuilder2 : StackBuilder {

  class UnauthenticatedStackBuilderCreator : Parcelable.Creator<UnauthenticatedStackBuilder2> {

    override fun createFromParcel(parcel: Parcel): UnauthenticatedStackBuilder2 {
      return UnauthenticatedStackBuilder2()
    }

    override fun newArray(size: Int): Array<UnauthenticatedStackBuilder2?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
  }

  override fun build(): List<RouterTransaction> {
    return listOf(RouterTransaction.with(CachePreferencesController.newInstance(true)).withFadeTransition())
  }

  companion object {
    @JvmField
    val CREATOR = UnauthenticatedStackBuilderCreator()
  }
}
