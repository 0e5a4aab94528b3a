/*
 * Home screen for the unauthenticated area. On creation it reports stored form-update analytics
 * using the file store and moshi from appComponent, registers lifecycle callbacks, asks for
 * notification permission on API 33 and above, and registers the page-mode launcher. That
 * registration is paired with dispose in onDestroy.
 */
package net.cydalio.app.ui.activities.unauthenticated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.solsara.FormUpdateAnalytics
import app.lifecycle2.ActivityCallbacks
import app.navigation.StackBuilder
import app.ui.FeatureFlags
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.utils.PermissionUtils

class HomeActivity : UnauthenticatedActivity() {

    companion object{
        fun createIntent(
            context: Context,
            stackBuilder: StackBuilder? = null,
            autoShowUserAccountIfValidId: Long = -1
        ): Intent {
            return UnauthenticatedActivity.buildIntent(context, stackBuilder, autoShowUserAccountIfValidId)
        }
    }


    /**
     * The request is made only on API 33 and above and only when the permission is missing, so it
     * does nothing on older versions or after the permission is granted.
     */
    private fun requestNotificationPermission() {
        if (
            FeatureFlags.isAtLeastApi33 &&
            !PermissionUtils.hasNotificationPermission(baseContext)
        ) {
            PermissionUtils.requestPermissions(
                this,
                arrayOf(PermissionUtils.AppPermissions.NOTIFICATIONS),
                1234
            )
        }
    }

    /**
     * The file store from appComponent, used as the AnalyticsTracker2 argument when reporting
     * updates.
     */
    private val appSettings: AnalyticsTracker2
        get() = appComponent.fileStore

    private fun startDataSync() {
        pageModeController.registerLauncher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FormUpdateAnalytics.reportStoredUpdates(
            getAppContext(),
            this.appSettings,
            appComponent.moshi
        )

        // Set up the activity's lifecycle callbacks
        ActivityCallbacks().onActivityCreated(this, savedInstanceState)
        requestNotificationPermission()
        startDataSync()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, which balances registerLauncher from onCreate.
        pageModeController.dispose()
        super.onDestroy()
    }
}
