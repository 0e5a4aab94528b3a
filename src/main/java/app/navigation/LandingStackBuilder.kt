/*
 * Builds a one-screen navigation stack that fades in the support screen. The builder holds no
 * state, so writing it to a parcel stores nothing and reading it back just creates a new instance.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import features.support.ui.SupportController

class LandingStackBuilder : StackBuilder {

    override fun build() =
        listOf(RouterTransaction.with(SupportController.create()).withFadeTransition())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<LandingStackBuilder> {
        override fun createFromParcel(parcel: Parcel) = LandingStackBuilder()

        override fun newArray(size: Int) = arrayOfNulls<LandingStackBuilder>(size)
    }
}
