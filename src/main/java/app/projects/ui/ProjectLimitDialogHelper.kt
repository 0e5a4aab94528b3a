/*
 * Opens the project-limit demo-request dialog on the activity supplied by a weakly held provider.
 * The presenter builds the dialog and returns it through a callback, which shows it and routes
 * status messages to the toolbar.
 */
package app.projects.ui

import android.app.Activity
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.models.lib.DemoRequestFeature

class ProjectLimitDialogHelper(
    private val appComponent: AppComponent,
    private val projectId: UUID?,
    private val callbackWr: WeakReference<out ActivityProvider>
) {
    /**
     * Supplies the activity the dialog needs; it may return null.
     */
    interface ActivityProvider {
        val activity2: Activity?
    }

    fun showProjectLimitDialog() {
        // If the provider has been collected or has no activity, nothing is shown and no error is
        // raised.
        callbackWr.get()
                ?.activity2
                ?.let { activity ->
                    RequestDemoPresenter.show(
                            activity,
                            appComponent,
                            DemoRequestFeature.PROJECT_LIMIT,
                            projectId,
                            object : RequestDemoPresenter.DemoRequestCallback {
                                // Messages go to the toolbar with the given resource and color, an
                                // empty format-argument array and null as the first argument.
                                override fun showMessage(messageStringRes: Int, color: Int) {
                                    appComponent.toolbarController.showMessage(
                                            null,
                                            messageStringRes,
                                            arrayOf(),
                                            color,
                                    )
                                }

                                // The presenter hands back a ready dialog instead of showing it,
                                // so it has to be shown here.
                                override fun onDialogReady(dialog: DialogHandle) {
                                    dialog.show()
                                }
                            }
                    )
                }
    }
}
