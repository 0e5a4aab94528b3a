package net.cydalio.app.lib

import android.content.Context
import app.dialog3.DialogHandle
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.models.lib.DemoRequestFeature

/**
 * The demo-request flow (RequestDemoPresenter) for screens that only show its messages and
 * dialogs: asking to be contacted needs nothing more from the screen.
 */
object DemoRequestHelper {

    interface Callback {
        fun showSnackbarMessage(messageStringRes: Int, color: Int)
        fun presentDialog(dialog: DialogHandle)
    }

    fun show(context: Context, appComponent: AppComponent, feature: DemoRequestFeature, projectId: UUID?, callback: Callback) {
        RequestDemoPresenter.show(context, appComponent, feature, projectId, object : RequestDemoPresenter.DemoRequestCallback {
            override fun showMessage(messageStringRes: Int, color: Int) = callback.showSnackbarMessage(messageStringRes, color)
            override fun onDialogReady(dialog: DialogHandle) = callback.presentDialog(dialog)
            override fun onContactRequested() {}
        })
    }
}
