/*
 * Handles restart requests by logging the given reason and launching the splash screen activity
 * from the application context, which sends the app back through its start screen.
 */
package net.cydalio.app.lib

import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.logger.Lumber

class AppRestarter(
    private val appContext: AppContext
) : RestartHandler {

    /**
     * Restarts the app by starting the [SplashScreenActivity].
     */
    override fun onRestartRequested(reason: String) {
        Lumber.info("App will be restarted. Reason: $reason")
        appContext.appContext.startActivity(SplashScreenActivity.createIntent(appContext.appContext))
    }
}
