/*
 * Opens the SSO provider's federated logout URL once for the Auth0 client id passed in the
 * starting intent. createIntent puts the client id in the extras under a class-qualified key.
 * onCreate opens the URL unless a saved flag shows it was already opened, and onSaveInstanceState
 * stores that flag so a recreated activity skips it.
 */
package net.cydalio.app.ui.activities.unauthenticated

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.prefs.BundleHelper
import app.ui.activity.BaseActivity
import app.util.ActivityIntentFlags
import app.util.UrlOpener
import net.cydalio.logger.Lumber

class SingleSignOutActivity : BaseActivity() {

    companion object {
        /**
         * The keys are prefixed with the qualified class name so that they cannot collide with
         * other extras or saved-state entries.
         */
        private val logTag = SingleSignOutActivity::class.qualifiedName

        private val auth0ClientIdKey = "$logTag#auth0_client_id_key"
        private val sloUrlVisitedKey = "$logTag#slo_url_visited_key"

        fun createIntent(
            context: Context,
            auth0ClientId: String
        ): Intent {

            val intent = Intent(context, SingleSignOutActivity::class.java)
            // Started with new-task flags, so it can be launched from a non-activity context.
            ActivityIntentFlags.addNewTaskFlags(intent)

            val params = Bundle()
            BundleHelper.putString(
                params,
                auth0ClientIdKey,
                auth0ClientId
            )
            intent.putExtras(params)

            return intent
        }

    }

    /**
     * False on each new instance. onCreate may set it from saved state, and it becomes true after
     * the logout URL is handed to UrlOpener.
     */
    private var loggedOutHandled = false

    /**
     * Logs that single sign-out was already handled or started without a client id.
     */
    private fun logMissingFlag() {
        Lumber.log("User has single logged out or $logTag called without required flag")
    }

    /**
     * @param auth0ClientId
     * @return A Logout URL for the auth0 client id and the default returnTo redirect URL.
     */
    private fun buildLogoutUrl(auth0ClientId: String): String {
        val returnTo = Uri.Builder()
            .scheme("productapp")
            .authority(appComponent.screenManager.auth0Domain)
            .path(appComponent.screenManager.callbackPath)
            .toString()

        return Uri.Builder()
            .scheme("https")
            .authority(appComponent.screenManager.auth0Host)
            .appendPath("v2")
            .appendPath("logout")
            .query("federated")
            .appendQueryParameter("returnTo", returnTo)
            .appendQueryParameter("client_id", auth0ClientId)
            .toString()
    }

    /**
     * Navigate to `https://AUTH0_DOMAIN/v2/logout?federated&returnTo=<return_to_URL>`.
     */
    private fun logoutFromSsoProvider(auth0ClientId: String) {
        val url = buildLogoutUrl(auth0ClientId)

        // The message and toaster are passed for UrlOpener to use when the URL cannot be opened.
        UrlOpener.openUrl(
            this,
            url,
            "Couldn't log you out of your SSO provider",
            getToaster()
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For a fresh instance the field is false, so the value comes from the saved bundle,
        // defaulting to false.
        loggedOutHandled = if (loggedOutHandled) {
            true
        } else {
            BundleHelper.getBoolean(
                savedInstanceState,
                sloUrlVisitedKey,
                false
            )
        }


        if (loggedOutHandled) {
            logMissingFlag()
            return
        }


        val params = intent.extras
        val auth0ClientId = BundleHelper.getStringOrNull(
            params,
            auth0ClientIdKey
        )

        // Without a client id no URL can be built, so nothing is opened.
        if (auth0ClientId == null) {
            logMissingFlag()
            return
        }

        logoutFromSsoProvider(auth0ClientId)
        // Set after the URL is opened, so a later save records that logout was already started.
        loggedOutHandled = true
    }


    /**
     * loggedOutHandled is true once the logout URL has been opened, so the saved value keeps a
     * recreated activity from opening it again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putBoolean(
            outState,
            sloUrlVisitedKey,
            loggedOutHandled
        )
    }
}
