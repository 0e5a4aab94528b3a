package net.cydalio.app.ui.activities.unauthenticated

import app.navigation.EmailStackBuilder
import app.navigation.StackBuilder
import app.prefs.BundleHelper
import app.dialog.SimpleDialogs
import app.notification.PushRegistrar
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.startup.AppInitializer
import app.ui.FeatureFlags
import app.util.ActivityIntentFlags
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppStoreLauncher
import net.cydalio.app.lib.UserDataSync
import net.cydalio.logger.Lumber
import net.cydalio.models.User
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class SplashScreenActivity : AppCompatActivity(), AppInitializer.ReadyCallback {

    private var paused: Boolean = false
    private var navigated: Boolean = false
    private var splashAnimationComplete: Boolean = false
    private lateinit var slowAppStartMonitor: SlowAppStartMonitor

    /**
     * Navigation waits for both the app component and a resumed activity, so no screen is started
     * from the background.
     */
    private val canProceed: Boolean
        get() = AppInitializer.isReady() && !paused

    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The system splash stays up until this activity finishes, because the condition never
        // turns false; startAndFinish or the dialogs end it.
        splashScreen.setKeepOnScreenCondition { true }

        if (!isSupportedPlatform()) {
            showWrongPlatformDialog()
            // Returning here leaves slowAppStartMonitor unset, so navigateOnce must not run;
            // canProceed stays false because initAsync was never started.
            return
        }

        AppInitializer.initAsync(Schedulers.computation())
        slowAppStartMonitor = SlowAppStartMonitor(WeakReference(this))
        slowAppStartMonitor.start()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The listener is set again on every resume so a ready signal reaches this instance; the
        // weak reference keeps the initializer from holding the activity.
        AppInitializer.setListener(WeakReference(this))
        attemptNavigation()
    }

    override fun onComponentReady() {
        attemptNavigation()
    }

    /**
     * Decides the next screen based on authentication state and launches it.
     */
    private fun navigateOnce() {
        slowAppStartMonitor.stop()

        // The slow-start monitor calls this too, so the flag keeps a second caller from launching
        // a second screen; the monitor is stopped first either way.
        if (navigated) return
        navigated = true

        val appComponent = AppInitializer.getAppComponent()
        when (val destination = resolveDestination(appComponent)) {
            Destination.Home -> openHomeScreen(appComponent)

            Destination.Auth, Destination.Confirmation -> openAuthScreen()

            is Destination.Verification -> {
                startAndFinish(AuthActivity.createIntent(this@SplashScreenActivity, EmailStackBuilder(destination.email)))
            }
        }
    }

    /**
     * Re-evaluates whether navigation can now occur and runs it if so.
     */
    private fun attemptNavigation() {
        Lumber.logger.breadcrumb(
            "Trying to move to next screen. args: ApplicationResourceManager.isAppComponentReady: ${AppInitializer.isReady()}," +
                    "activityPaused: $paused," +
                    "splashScreenAnimationComplete: $splashAnimationComplete",
        )
        if (canProceed) {
            navigateOnce()
        }
    }

    /**
     * Maps the user state on this device to the screen that follows the splash screen.
     */
    private fun resolveDestination(appComponent: AppComponent): Destination {
        // User data is synced before the reads below so they see a consistent current and device
        // user.
        UserDataSync.ensureSignedIn(
            appComponent.userRepository,
            appComponent.daos.userDao,
            appComponent.daos.deviceUserDao,
        )
        val currentUser = appComponent.userRepository.getUser()
        val serverUser = if (appComponent.userRepository.isSignedIn()) appComponent.userRepository.getDeviceUser() else null
        val emailConfirmationRequired = appComponent.searchIndex.isAlwaysEnabled()
        return when {
            // The confirmation extra wins over every user check, so that flow goes to the auth
            // screen even when a user is signed in.
            BundleHelper.getBoolean(intent.extras, IS_FOR_CONFIRMATION_KEY, false) -> Destination.Confirmation
            // Both the current user and the device user must exist; if either is missing the user
            // goes to sign in.
            currentUser == null || serverUser == null -> Destination.Auth
            // Verification is shown only when the index requires confirmation and the device user
            // is still UNCONFIRMED.
            emailConfirmationRequired && serverUser.emailConfirmationStatus == User.EmailConfirmationStatus.UNCONFIRMED -> {
                Destination.Verification(currentUser.email)
            }

            else -> Destination.Home
        }
    }

    private sealed class Destination {
        data object Auth : Destination()
        data object Confirmation : Destination()
        data object Home : Destination()
        data class Verification(val email: String) : Destination()
    }

    /**
     * Opens the unauthenticated [AuthActivity] and closes the splash activity.
     */
    private fun openAuthScreen() {
        startAndFinish(AuthActivity.createIntent(this@SplashScreenActivity, getRouterStack()))
    }

    /**
     * Opens the authenticated [HomeActivity] and closes the splash activity.
     */
    private fun openHomeScreen(appComponent: AppComponent) {
        // With no device user nothing is started and the splash activity stays open, because
        // navigated is already true.
        appComponent.userRepository.getDeviceUser()?.let {
            PushRegistrar.register(appComponent.appContext, it, appComponent.sessionStore, appComponent.config)
            // -1 is passed as the third argument of the home intent.
            startAndFinish(HomeActivity.createIntent(this@SplashScreenActivity, getRouterStack(), -1))
        }
    }

    private fun getRouterStack(): StackBuilder? =
        if (FeatureFlags.isAtLeastApi33) {
            intent.extras?.getParcelable(ROUTER_STACK_KEY, StackBuilder::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable<StackBuilder>(ROUTER_STACK_KEY)
        }

    /**
     * A board containing "windows", or a Microsoft manufacturer or Android subsystem model, counts
     * as unsupported; the match ignores case.
     */
    private fun isSupportedPlatform(): Boolean {
        val board = Build.BOARD
        val inHyperVhd = board.contains("windows", true)
        val restrictedAndroid = Build.MANUFACTURER.contains("microsoft corporation", true) ||
                Build.MODEL.contains("subsystem for android", true)
        return !(inHyperVhd || restrictedAndroid)
    }

    private fun showWrongPlatformDialog() {
        SimpleDialogs
            .createSimpleDialog(
                context = this,
                content = getString(R.string.fw_wrong_platform_message),
            ) { exitApp() }
            .show()
    }

    private fun exitApp() {
        // The store is opened before finishAffinity closes every activity in this task.
        AppStoreLauncher.openAppStore(this)
        finishAffinity()
    }

    private fun startAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
        // overrideActivityTransition replaces the deprecated overridePendingTransition; both apply
        // a fade after finish().
        if (FeatureFlags.isAtLeastApi34) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                android.R.anim.fade_in,
                android.R.anim.fade_out,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Checks once a second whether the activity can proceed; after ten tries without
     * success it reports the failed start and offers to close the activity.
     */
    private class SlowAppStartMonitor(
        private val activityRef: WeakReference<SplashScreenActivity>,
    ) {
        private val tryCountLimit = 10
        private var tryCount: Int = 0
        private var subscription: Subscription? = null
        private var active: Boolean = false
        private var startTimeMillis: Long = 0

        fun start() {
            startTimeMillis = System.currentTimeMillis()
            active = true
            // The first check runs one second after start, so with a limit of ten the monitor
            // gives up after about ten seconds.
            subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .map {
                    tryCount += 1
                    // A cleared activity gives null, so the check is never true and the count runs
                    // until the limit.
                    activityRef.get()?.canProceed
                }
                .takeFirst { result -> result == true || tryCount >= tryCountLimit }
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StartCheckSubscriber())
        }

        fun stop() {
            active = false
            subscription?.unsubscribe()
        }

        private inner class StartCheckSubscriber : LogOnErrorSingleSubscriber<Boolean?>() {
            override fun onSuccess(result: Boolean?) {
                // A result arriving after stop() unsubscribed is dropped; it is logged only if the
                // monitor was never stopped.
                if (SubscriptionUtils.isSubscribed(this)) {
                    // Reaching the limit goes to the failure branch even if the last check was
                    // true, since tryCount equals the limit then.
                    if (tryCount < tryCountLimit && result != null) {
                        val activity = activityRef.get()
                        // The activity may be destroyed while the timer ran, so it must still be
                        // at least CREATED before navigating or showing a dialog.
                        if (activity != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            activity.navigateOnce()
                        }
                    } else {
                        val message = "Cannot start cydalio. " +
                                "tryCount: $tryCount, activityPaused: ${activityRef.get()?.paused}" +
                                " onSuccessValue: $result timeSpent: ${System.currentTimeMillis() - startTimeMillis}" +
                                " isAppComponentReady: ${AppInitializer.isReady()}"
                        Lumber.logger.error(Throwable(message))

                        activityRef.get()?.let { activityNonNull ->
                            if (activityNonNull.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                SimpleDialogs
                                    .createSimpleDialog(
                                        context = activityNonNull,
                                        content = activityNonNull.getString(R.string.fw_cydalio_could_not_be_started),
                                    ) { finishActivity() }
                                    .show()
                            }
                        }
                    }
                } else if (active) {
                    Lumber.logger.error(Throwable("SlowAppStartMonitor is not subscribed"))
                }
            }

            private fun finishActivity() {
                activityRef.get()?.finish()
            }
        }
    }

    companion object Navigator {
        private val HOME_ACTIVITY_CLASS_NAME: String? = HomeActivity::class.qualifiedName
        /**
         * Keys carry the HomeActivity class name as a prefix; if qualifiedName were null the
         * prefix would read "null".
         */
        private val ROUTER_STACK_KEY: String = "$HOME_ACTIVITY_CLASS_NAME.router_stack_builder_key"
        private val IS_FOR_CONFIRMATION_KEY: String = "$HOME_ACTIVITY_CLASS_NAME.is_for_confirmation_key"

        fun createIntent(context: Context): Intent {
            return Intent(context, SplashScreenActivity::class.java)
                .also { ActivityIntentFlags.addNewTaskFlags(it) }
        }

        fun createIntentWithStack(context: Context, stackBuilder: StackBuilder?, isForConfirmation: Boolean = false): Intent {
            return Intent(context, SplashScreenActivity::class.java).also { intent ->
                intent.putExtras(Bundle().also {
                    BundleHelper.putBoolean(it, IS_FOR_CONFIRMATION_KEY, isForConfirmation)
                    // A null stack is stored as given; getRouterStack then returns null and the
                    // next screen opens without a stack.
                    BundleHelper.putParcelable(it, ROUTER_STACK_KEY, stackBuilder)
                })
            }
        }
    }
}
