/*
 * Routes an incoming link to one of four outcomes: a splash screen carrying a navigation stack, an
 * email-confirmation flow, a browser, or an error dialog. onCreate only starts background
 * initialization, onResume registers this activity as the initializer's listener, and the link is
 * handled in onComponentReady or again in onNewIntent. handleIntent runs its checks in order:
 * invitation links first, then email confirmation, then handleDeepLink. handleDeepLink requires a
 * signed-in user and asks DeepLinkResolver for a StackBuilder, and showDeepLinkError maps resolver
 * exceptions to dialogs or the browser. Every exit finishes this activity.
 */
package net.cydalio.app.ui.activities.unauthenticated

import qrscan.parseQrUrl
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog.SimpleDialogs
import app.navigation.StackBuilder
import app.navigation.UnauthenticatedStackBuilder
import app.startup.AppInitializer
import app.ui.FeatureFlags
import app.util.ActivityIntentFlags
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.exceptions.DeepLinkEntityInvalidException
import net.cydalio.app.exceptions.DeepLinkProjectNotFoundException
import net.cydalio.app.exceptions.DeepLinkProjectNotSyncedException
import net.cydalio.app.exceptions.DeepLinkUnhandledException
import net.cydalio.app.lib.DeepLinkResolver
import net.cydalio.app.lib.UserDataSync
import rx.schedulers.Schedulers

/**
 * Handles deep links, account invitations and email confirmations.
 * Links that the app cannot handle are opened in the browser.
 */
class DeepLinkHandlerActivity :
    AppCompatActivity(),
    AppInitializer.ReadyCallback {

    companion object {
        /**
         * Used by the QR scan flow: the extra makes failures show the invalid-content dialog
         * instead of falling back to the splash screen or the browser. The intent sets no data of
         * its own.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, DeepLinkHandlerActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("triggered_by_qr_scan_key", true)
            }
        }
    }

    /**
     * Fallback route used when the link has no fragment: the URI path, with only the "se" query
     * parameter carried over. For example, /projects/5?se=9&x=1 becomes "/projects/5?se=9", and
     * /projects/5 stays as it is. Returns null only when the intent has no data.
     */
    private fun buildPathFromLink(linkIntent: Intent): String? {
        val uri = linkIntent.data ?: return null
        val path = uri.path
        val selectedEntityId = uri.getQueryParameter("se")
        return if (selectedEntityId != null) path + "?" + "se=" + selectedEntityId else path
    }

    /**
     * Reads this.intent, so onNewIntent must replace it before calling in.
     */
    private fun handleIntent() {
        val intent = this.intent
        val isAppLink = isAllowedHost(intent)
        val deepLink = this.intent.data
        // Checked before the host test, so invitation links on any host go to the browser.
        if (isAcceptInvitationLink(deepLink?.toString())) {
            this.openInBrowser()
            return
        }

        val appComponent = AppInitializer.getAppComponent()
        val url = intent.data
        val isEmailConfirmation = isConfirmEmailLink(url?.toString())
        // Confirmation is handled in-app only for links that pass isAllowedHost; other confirm
        // links go on to handleDeepLink.
        if (isAppLink && isEmailConfirmation && url != null) {
            handleEmailConfirmation(appComponent, url)
        } else {
            handleDeepLink(intent, appComponent, isAppLink)
        }
    }

    private fun handleEmailConfirmation(appComponent: AppComponent, url: Uri) {
        val deepLinkResolver = DeepLinkResolver
        // The true flag marks the splash intent as a confirmation flow.
        startSplashScreen(deepLinkResolver.parseEmailConfirmationUri(appComponent, url), true)
    }

    private fun handleDeepLink(
        intent: Intent,
        appComponent: AppComponent,
        isAppLink: Boolean
    ) {
        // Runs before the isSignedIn check so that the check sees the state after the sync.
        UserDataSync.ensureSignedIn(appComponent.userRepository, appComponent.daos.userDao, appComponent.daos.deviceUserDao)
        val isUserLoggedIn = appComponent.userRepository.isSignedIn()

        if(!isUserLoggedIn) {
            // A signed-out user gets the unauthenticated stack, and the link itself is dropped.
            startSplashScreen(UnauthenticatedStackBuilder())
            return
        }

        val isQrCode = isTriggeredByQrScan(intent)

        if (isAppLink) {
            // A URI fragment such as "#/projects/5" takes priority over the path and query.
            var fragment = extractFragment(intent)
            if (fragment == null) {
                fragment = buildPathFromLink(intent)
            }
            // Reached only when the intent has no data.
            if (fragment == null) {
                if (isQrCode) {
                    showInvalidContentDialog()
                } else {
                    this.startSplashScreen()
                }
                return
            }

            val isFromInternalCamera = isFromInternalCamera(intent)
            // The full link string is passed to the resolver with the parsed route; "null" is its
            // value when data is missing.
            var deepLinkKey = "null"
            if (intent.data != null) {
                deepLinkKey = intent.data!!.toString()
            }

            try {
                val deepLinkResolver = DeepLinkResolver
                val stackBuilder = deepLinkResolver.parseDeepLinkPath(
                    appComponent,
                    fragment,
                    isFromInternalCamera,
                    deepLinkKey
                )
                // A null stack means the resolver has no in-app target, so the link is handed to a
                // browser.
                if (stackBuilder == null) {
                    this.openInBrowser()
                } else {
                    this.startSplashScreen(stackBuilder)
                }
            } catch (throwable: Throwable) {
                // Any failure, not only the DeepLink exceptions, ends up here.
                this.showDeepLinkError(throwable, isQrCode)
            }
        } else if (isQrCode) {
            showInvalidContentDialog()
        } else {
            this.openInBrowser()
        }
    }

    /**
     * An invalid entity still navigates to the resolver's fallback stack when the dialog is
     * dismissed. A project that is not synced or not found shows a dialog and then a plain splash
     * screen. An unhandled link opens the browser. Other errors show the invalid-content dialog
     * for QR scans, which closes without navigating, and otherwise a dialog followed by the splash
     * screen.
     */
    private fun showDeepLinkError(throwable: Throwable, isQrCode: Boolean) {
        val message: String
        if (throwable is DeepLinkEntityInvalidException) {
            message = getString(R.string.fw_invalid_content_dialog_desc)
            val title = getString(R.string.fw_invalid_content_dialog_title)
            this.showErrorDialog(message, title, throwable.stackBuilder)
        } else if (throwable is DeepLinkProjectNotSyncedException) {
            message = getString(R.string.fw_deep_link_project_not_synced, throwable.projectName)
            this.showErrorDialog(message)
        } else if (throwable is DeepLinkProjectNotFoundException) {
            message = getString(R.string.fw_invalid_content_dialog_desc)
            val title = getString(R.string.fw_invalid_content_dialog_title)
            this.showErrorDialog(message, title)
        } else if (throwable is DeepLinkUnhandledException) {
            this.openInBrowser()
        } else if (isQrCode) {
            this.showInvalidContentDialog()
        } else {
            message = getString(R.string.fw_invalid_content_dialog_desc)
            val title = getString(R.string.fw_invalid_content_dialog_title)
            this.showErrorDialog(message, title)
        }

    }

    private fun isConfirmEmailLink(uriStr: String?): Boolean {
        return uriStr?.contains("/auth/confirm_email") ?: false
    }

    private fun isAcceptInvitationLink(uriStr: String?): Boolean {
        return uriStr?.contains("/auth/accept_invitation") ?: false
    }

    private fun isFromInternalCamera(linkIntent: Intent): Boolean {
        return linkIntent.getBooleanExtra("is_from_internal_camera", false)
    }

    private fun isTriggeredByQrScan(intent: Intent?): Boolean {
        return intent?.getBooleanExtra("triggered_by_qr_scan_key", false) ?: false
    }

    /**
     * Dismissing the dialog always starts the splash screen, with the given stack or the default
     * one when it is null.
     */
    private fun showErrorDialog(message: String, title: String? = null, stackBuilder: StackBuilder? = null) {
        val dialog = SimpleDialogs.createSimpleDialog(this, title = title, content = message) {
            this.startSplashScreen(stackBuilder)
        }
        dialog.show()
    }

    /**
     * Unlike showErrorDialog, dismissing this dialog only finishes the activity, which returns the
     * user to the caller, such as the scanner.
     */
    private fun showInvalidContentDialog() {
        val dialog = SimpleDialogs.createSimpleDialog(
            this,
            title = getString(R.string.fw_invalid_content_dialog_title),
            content = getString(R.string.fw_invalid_content_dialog_desc)
        ) {
            finishWithTransition()
        }
        dialog.show()
    }

    /**
     * Checks for a browser first so that startActivity cannot fail for lack of a handler. With no
     * browser, it shows an error dialog that leads to the splash screen.
     */
    private fun openInBrowser() {
        val resolveIntent = Intent(
            Intent.ACTION_VIEW,
            this@DeepLinkHandlerActivity.intent?.data
        ).apply {
            // The selector limits resolution to apps in the browser category, which keeps this app
            // from claiming its own link again.
            selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
        }

        val activities = packageManager.queryIntentActivities(
            resolveIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        if (activities.isNotEmpty()) {
            startActivity(resolveIntent)
            // When this activity is the only one in its task, the whole task is removed so that no
            // empty task is left behind.
            if (isTaskRoot) {
                finishAndRemoveTask()
            } else {
                finishWithTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        } else {
            val message = getString(R.string.fw_invalid_content_dialog_desc)
            val title = getString(R.string.fw_invalid_content_dialog_title)
            showErrorDialog(message, title)
        }
    }

    private fun startSplashScreen(
        stackBuilder: StackBuilder? = null,
        isForConfirmation: Boolean = false
    ) {
        val intent = SplashScreenActivity.createIntentWithStack(this, stackBuilder, isForConfirmation)
        // The splash screen is started with new-task flags, and then this activity finishes.
        ActivityIntentFlags.addNewTaskFlags(intent)
        startActivity(intent)
        finishWithTransition()
    }

    /**
     * Zero resource ids mean no animation. The API 34 call sets the open transition, and older
     * versions override the pending transition after finish.
     */
    private fun finishWithTransition(enter: Int = 0, exit: Int = 0) {
        finish()
        if (FeatureFlags.isAtLeastApi34) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enter, exit)
        } else {
            @Suppress("DEPRECATION") overridePendingTransition(enter, exit)
        }
    }

    /**
     * Checks if the intent host matches any of the allowed link hosts.
     */
    private fun isAllowedHost(intent: Intent?): Boolean {
        // A link with no data or no host fails the first test and is accepted only if parseQrUrl
        // recognises it.
        val host = intent?.data?.host
        // Exact match only; subdomains and other hosts are not app links. A vendor sticker's link is one too: its
        // "qrc" path is the route DeepLinkResolver gives it.
        return !host.isNullOrEmpty() && (host == "app.product.example" || host == "beta.product.example" || host == "portal.partner.example") ||
            intent?.data?.let { parseQrUrl(it.toString()) } != null
    }

    /**
     * Uri.getFragment returns the text after '#', or null when there is none.
     */
    private fun extractFragment(intent: Intent?): String? {
        return intent?.data?.fragment
    }

    /**
     * The link is not handled here, because handling needs the AppComponent that initAsync
     * prepares.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fw_activity_deep_link_handler)

        // Start app initialization in the background
        AppInitializer.initAsync(Schedulers.computation())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaced first so that handleIntent and openInBrowser read the new link.
        this.intent = intent
        handleIntent()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume. The weak reference keeps the initializer from holding this
        // activity reachable.
        AppInitializer.setListener(WeakReference(this))
    }

    override fun onComponentReady() {
        handleIntent()
    }
}
