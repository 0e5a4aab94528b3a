/*
 * Hosts the signed-out flow (intro, email, sign-up company info, password and email verification
 * screens) in one Conductor router inside a shell layout with a toolbar. onCreate binds the views,
 * attaches the router, styles the toolbar, then seeds the back stack either from a StackBuilder
 * carried in the launch intent or with the intro screen. Each controller reports back through one
 * of the implemented listener interfaces, and the activity answers by pushing, replacing or
 * rebuilding the back stack. Successful authentication ends in signInUser and completeSignIn,
 * which store the device user, register for push, and either show email verification or open
 * HomeActivity and finish.
 */
package net.cydalio.app.ui.activities.unauthenticated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.ui.activity.BaseActivity
import app.prefs.BundleHelper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import app.ui.FeatureFlags
import app.widgets.KeyboardHelper
import app.navigation.LandingStackBuilder
import app.navigation.RouterAttacher
import app.navigation.StackBuilder
import app.navigation.withFadeTransition
import net.cydalio.app.R
import net.cydalio.app.lib.UserDataSync
import net.cydalio.app.ui.controllers.unauthenticated.AuthEmailController
import net.cydalio.app.ui.controllers.unauthenticated.AuthIntroController
import net.cydalio.app.ui.controllers.unauthenticated.SignInPasswordController
import net.cydalio.app.ui.controllers.unauthenticated.SignUpCompanyInfoController
import net.cydalio.logger.Lumber
import net.cydalio.models.User
import net.cydalio.settings.DarkModeManager
import app.notification.PushRegistrar
import text.StringChecks
import app.ui.viewext.ThemeColors
import app.verification.EmailVerificationController
import app.verification.EmailVerificationResultController
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible

class AuthActivity :
    BaseActivity(),
    AuthIntroController.AuthIntroListener,
    AuthEmailController.AuthEmailScreen,
    EmailVerificationController.EmailVerificationNavigator,
    EmailVerificationResultController.EmailVerificationResultNavigator,
    SignInPasswordController.SignInCallbacks,
    SignUpCompanyInfoController.SignUpCallback {
    /**
     * Assigned in setupRouter during onCreate; every navigation callback reads it, so none may run
     * before onCreate.
     */
    private lateinit var router: Router

    private lateinit var appBar: Toolbar
    /**
     * Hosts the router's controller views; it must be bound before setupRouter attaches the router
     * to it.
     */
    private lateinit var container: ViewGroup

    /**
     * Extra keys are prefixed with the class's qualified name so they cannot collide with keys
     * written by other screens into the same bundles.
     */
    companion object Launcher {
        private val classPrefix = AuthActivity::class.qualifiedName

        /**
         * These three keys are written only into the subsequentAuthScreenArgs bundles built in
         * onSignUpSucceeded and onSignUpFailed.
         */
        private val signUpPasswordKey = "$classPrefix.sign_up_password_key"
        private val signUpPasswordErrorsKey = "$classPrefix.sign_up_password_errors_key"
        private val signUpCompanyInfoArgsKey = "$classPrefix.sign_up_company_info_args_key"
        /**
         * Shared by createIntent, which writes the StackBuilder, and getStackBuilderExtra, which
         * reads it back.
         */
        private val routerStackBuilderKey = "$classPrefix.router_stack_builder_key"

        /**
         * A null stackBuilder is still put into the extras; it then reads back as null, so
         * setupRootController falls back to the intro screen.
         */
        fun createIntent(
            context: Context,
            stackBuilder: StackBuilder?
        ): Intent {
            val authStack = bundleOf(routerStackBuilderKey to stackBuilder)
            return Intent(context, AuthActivity::class.java).apply {
                putExtras(authStack)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up before setupRouter because the router attaches to container and its
        // change listener writes appBar.
        setContentView(R.layout.activity_auth_shell)
        appBar = findViewById(R.id.fw_app_toolbar)
        container = findViewById(R.id.auth_shell_container)
        val background = ThemeColors.materialBackgroundColor(this)
        appBar.setBackgroundColor(background)
        container.setBackgroundColor(background)

        setupRouter(savedInstanceState)
        setupAppBar()
        // Must follow setupRouter, since it reads and fills the router's back stack.
        setupRootController()
    }

    private fun setupRouter(savedInstanceState: Bundle?) {
        router = RouterAttacher.attachRouter(this, container, savedInstanceState).apply {
            // Hides the toolbar whenever a change starts toward either verification screen and
            // shows it for every other target, including a null one.
            addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
                override fun onChangeStarted(
                    to: Controller?,
                    from: Controller?,
                    isPush: Boolean,
                    container: ViewGroup,
                    handler: ControllerChangeHandler
                ) {
                    // The app bar is hidden on the email verification screens
                    appBar.isVisible =
                        to !is EmailVerificationController && to !is EmailVerificationResultController
                }

                override fun onChangeCompleted(
                    to: Controller?,
                    from: Controller?,
                    isPush: Boolean,
                    container: ViewGroup,
                    handler: ControllerChangeHandler
                ) = Unit
            })
        }
        // The listener only reacts to later changes, so visibility is also computed once here from
        // the current top; an empty back stack yields null, which leaves the bar visible.
        val topController = router.backstack.lastOrNull()?.controller
        appBar.isVisible =
            topController !is EmailVerificationController &&
                topController !is EmailVerificationResultController
    }

    private fun setupRootController() {
        // When the router already has a root, for example after being attached with saved state,
        // the existing stack is kept instead of being replaced.
        if (!router.hasRootController()) {
            val localAuthStackBuilder = getStackBuilderExtra()
            if (localAuthStackBuilder == null) {
                pushController(AuthIntroController.create())
            } else {
                router.setBackstack(localAuthStackBuilder.build(), null)
            }
        }
    }

    private fun getStackBuilderExtra(): StackBuilder? {
        // From API 33 the typed getParcelable overload is used; older versions use the untyped
        // one, and the cast throws if the stored value is some other type.
        return if (FeatureFlags.isAtLeastApi33) {
            intent.extras?.getParcelable(routerStackBuilderKey, StackBuilder::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable(routerStackBuilderKey) as StackBuilder?
        }
    }

    private fun setupAppBar() {
        appBar.findViewById<ImageView>(R.id.back_button_view).apply {
            val backButton = this
            setImageDrawable(
                createToolbarIcon(
                    GoogleMaterial.Icon.gmd_arrow_back,
                    ThemeColors.mainColor(context)
                )
            )
            // The keyboard is hidden first so it does not stay open over the screen revealed by
            // going back.
            setOnClickListener {
                KeyboardHelper.hideKeyboard(backButton)
                onBackPressed()
            }
        }

        appBar.findViewById<ImageView>(R.id.logo_view).apply {
            // The logo variant is picked once here from the dark theme state at setup time.
            val res = if (DarkModeManager.isDarkThemeActive(appBar.context)) {
                R.drawable.cydalio_hilti_dark
            } else {
                R.drawable.cydalio_hilti_light
            }
            setImageDrawable(
                ContextCompat.getDrawable(
                    appBar.context,
                    res
                )
            )
        }

        appBar.findViewById<ImageView>(R.id.support_button_view).apply {
            setImageDrawable(
                createToolbarIcon(
                    GoogleMaterial.Icon.gmd_help_outline,
                    ThemeColors.primaryIconColor(context)
                )
            )
            // Starts HomeActivity on the landing stack without finishing this activity, so back
            // returns to the auth flow.
            setOnClickListener {
                startActivity(HomeActivity.createIntent(this@AuthActivity, LandingStackBuilder()))
            }
        }

        setSupportActionBar(appBar)
        // The title is turned off because the toolbar shows the logo and its own buttons.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun createToolbarIcon(icon: IIcon, iconColor: Int): IconicsDrawable {
        // Uses container's context, so this may only be called after onCreate has bound container.
        return IconicsDrawable(container.context, icon).actionBar().respectFontBounds(true)
            .color(iconColor)
    }

    private fun pushController(controller: Controller) {
        // Same fade transaction as wrapInTransaction, pushed on top of the current stack.
        val transaction = RouterTransaction.with(controller).withFadeTransition()
        router.pushController(transaction)
    }

    /**
     * Steps run in order and each failure stops the flow without navigating: empty email, then a
     * missing user or device user; only after both checks pass does push registration and
     * navigation happen.
     */
    private fun completeSignIn(email: String, userId: Long, userJustSignedUpBySso: Boolean) {
        if (email.isEmpty()) {
            Lumber.error("Sign in flow completed with empty email. Should not happen")
            return
        } else {
            // Must run before the session reads below, which expect the signed-in user data to be
            // in place.
            UserDataSync.ensureSignedIn(
                appComponent.userRepository,
                appComponent.daos.userDao,
                appComponent.daos.deviceUserDao
            )
        }
        val currentUser = getSessionUserStore().getUser()
        // The device user is read only when the session store reports a signed-in state; otherwise
        // it stays null and the failure branch below is taken.
        val userDevice = if (getSessionUserStore().isSignedIn()) getSessionUserStore().getDeviceUser() else null

        if (currentUser == null || userDevice == null) {
            getToaster().showShortMessageById(R.string.fw_could_not_sign_you_in_try_again)
            Lumber.error(Throwable("Sign in/up failed at some point as user is still null"))
            return
        } else {
            PushRegistrar.register(getAppContext(), userDevice, getUsersApi(), getRxSchedulers())
        }

        // Verification is required only when searchIndex.isAlwaysEnabled() is true and the device
        // user's email is UNCONFIRMED; either condition alone is not enough.
        val requiresEmailVerification =
            appComponent.searchIndex.isAlwaysEnabled() &&
                userDevice.emailConfirmationStatus == User.EmailConfirmationStatus.UNCONFIRMED

        if (requiresEmailVerification) {
            showEmailConfirmation(email)
            return
        } else {
            startActivity(
                HomeActivity.createIntent(
                    this,
                    autoShowUserAccountIfValidId = userId.takeIf { userJustSignedUpBySso } ?: -1
                )
            )
            // Finishing removes the auth flow, so back from HomeActivity does not return here.
            finish()
        }
    }

    override fun closeFlow() {
        // Opens HomeActivity on the landing stack but does not finish this activity.
        startActivity(HomeActivity.createIntent(this, LandingStackBuilder()))
    }

    private fun wrapInTransaction(controller: Controller): RouterTransaction =
        RouterTransaction.with(controller).withFadeTransition()

    override fun onAuthChoice(isForSignIn: Boolean) {
        // Opens an empty email screen in sign-in or sign-up mode as chosen on the intro screen.
        val transaction = wrapInTransaction(
            AuthEmailController.newInstance(
                null,
                null,
                null,
                null,
                isForSignIn = isForSignIn,
                subsequentAuthScreenArgs = null
            )
        )
        router.pushController(transaction)
    }

    override fun onUiBound() {
        // Controllers toggle the toolbar back button: it is shown once a screen's UI is bound and
        // removed on the intro screen.
        appBar.findViewById<View>(R.id.back_button_view).apply { setVisible() }
    }

    override fun onIntroShown() {
        appBar.findViewById<View>(R.id.back_button_view).apply { setGone() }
    }

    override fun navigateToSignUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        isGdprCompliant: Boolean,
        signUpCompanyInfoScreenArgs: Bundle?
    ) {
        // Pushed rather than set, so back returns to the email screen with its fields intact.
        pushController(
            SignUpCompanyInfoController.createInstance(
                firstName,
                lastName,
                email,
                password,
                isGdprCompliant,
                signUpCompanyInfoScreenArgs
            )
        )
    }

    override fun onSignUpSucceeded(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        isGdprCompliant: Boolean,
        signUpCompanyInfoScreenArgs: Bundle
    ) {
        // Replaces the whole stack with four entries, root first and top last: intro, a prefilled
        // sign-up email screen, company info, and a password screen created with attemptAutoSignIn
        // true, so back walks through the earlier sign-up steps.
        val reverseBackStack = listOf(
            wrapInTransaction(AuthIntroController.create()),
            wrapInTransaction(
                AuthEmailController.newInstance(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    password = password,
                    isForSignIn = false,
                    subsequentAuthScreenArgs = Bundle().apply {
                        // The password and company info args ride along in the email screen's args
                        // bundle under this activity's own keys.
                        BundleHelper.putString(this, signUpPasswordKey, password)
                        BundleHelper.putBundle(this, signUpCompanyInfoArgsKey, signUpCompanyInfoScreenArgs)
                    }
                )
            ),
            wrapInTransaction(
                SignUpCompanyInfoController.createInstance(
                    firstName, lastName, email, password, isGdprCompliant, signUpCompanyInfoScreenArgs
                )
            ),
            wrapInTransaction(SignInPasswordController.create(email, password, true))
        )
        router.setBackstack(reverseBackStack, null)
    }

    override fun onSignUpFailed(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        firstNameErrors: String,
        lastNameErrors: String,
        emailErrors: String,
        passwordErrors: String,
        signUpCompanyInfoScreenArgs: Bundle
    ) {
        // With no text in any of the four error strings, the email screen gets only the entered
        // fields; if any one has text, e.g. emailErrors set and the rest empty, all errors plus
        // the password, password errors and company info args are passed.
        val transaction: List<RouterTransaction> =
            if (!StringChecks.hasText(firstNameErrors) &&
                !StringChecks.hasText(lastNameErrors) &&
                !StringChecks.hasText(emailErrors) &&
                !StringChecks.hasText(passwordErrors)
            ) {
                listOf(
                    wrapInTransaction(
                        AuthEmailController.newInstance(
                            firstName = firstName,
                            lastName = lastName,
                            email = email,
                            password = password,
                            isForSignIn = false,
                            subsequentAuthScreenArgs = null
                        )
                    )
                )
            } else {
                listOf(
                    wrapInTransaction(
                        AuthEmailController.newInstance(
                            firstName = firstName,
                            lastName = lastName,
                            email = email,
                            password = password,
                            firstNameErrors = firstNameErrors,
                            lastNameErrors = lastNameErrors,
                            emailErrors = emailErrors,
                            passwordErrors = passwordErrors,
                            isForSignIn = false,
                            subsequentAuthScreenArgs = Bundle().apply {
                                BundleHelper.putString(this, signUpPasswordKey, password)
                                BundleHelper.putString(this, signUpPasswordErrorsKey, passwordErrors)
                                BundleHelper.putBundle(this, signUpCompanyInfoArgsKey, signUpCompanyInfoScreenArgs)
                            }
                        )
                    )
                )
            }
        // popToRoot leaves only the root, so the result is a two-entry stack: root, then the
        // rebuilt email screen.
        router.popToRoot()
        router.setBackstack(router.backstack + transaction, null)
    }

    override fun onMissingEmail() {
        // Rebuilds the stack as intro plus an empty email screen in sign-in mode.
        resetBackstack(true)
    }

    override fun onUnconfirmedEmail(email: String) {
        // Replaces the current top with the verification screen, which also hides the toolbar via
        // the change listener.
        showEmailConfirmation(email)
    }

    override fun onEmailVerified(email: String, userId: Long) {
        // Passing true makes completeSignIn receive false for the SSO sign-up flag, so
        // HomeActivity gets -1.
        signInUser(email, userId, true)
    }

    override fun navigateAfterResult() {
        resetBackstack(true)
    }

    override fun onAuthenticated(email: String, userId: Long, isForSignIn: Boolean) {
        // isForSignIn is inverted in signInUser: a sign-up (false) passes the user id on to
        // HomeActivity, a sign-in passes -1.
        signInUser(email, userId, isForSignIn)
    }

    /**
     * Pushes the password screen on top, so back returns to the email screen.
     */
    override fun moveToPasswordScreen(
        email: String,
        password: String?,
        attemptAutoSignIn: Boolean,
        subsequentAuthScreenArgs: Bundle?
    ) {
        val transaction = SignInPasswordController.create(
            email,
            password,
            attemptAutoSignIn
        )
        pushController(transaction)
    }

    /**
     * The flag only selects sign-in or sign-up mode for the email screen; every call here passes
     * true. The result is always exactly two entries: intro, then email.
     */
    private fun resetBackstack(
        moveToSignInAfterSignUpError: Boolean
    ) {
        val intro = AuthIntroController.create()
        val authController = AuthEmailController.newInstance(
            null,
            null,
            null,
            null,
            isForSignIn = moveToSignInAfterSignUpError,
            subsequentAuthScreenArgs = null
        )
        val backstack = listOf(wrapInTransaction(intro), wrapInTransaction(authController))
        router.setBackstack(backstack, null)
    }

    fun showEmailConfirmation(email: String) {
        val transaction = wrapInTransaction(
            EmailVerificationController.create(
                email
            )
        )
        // replaceTopController drops the screen that triggered verification, so back goes to the
        // screen below it.
        router.replaceTopController(transaction)
    }

    private fun signInUser(
        email: String,
        userId: Long,
        moveToSignInAfterSignUpError: Boolean
    ) {
        // The device user is stored in the session before completeSignIn, which reads it back
        // through getSessionUserStore().
        val newUser = getDaosProvider().deviceUserDao.findByUserId(userId)
        if (newUser != null) {
            getSessionUserStore().setDeviceUser(newUser)
        } else {
            Lumber.error(
                Throwable(
                    "User $userId successfully signed in or Ssoed, but could not be found by Dao."
                )
            )
            // When the lookup fails, the error is only logged and the user stays on the current
            // screen.
            return
        }

        // The flag is inverted because completeSignIn expects whether the user just signed up.
        completeSignIn(email, userId, !moveToSignInAfterSignUpError)
    }

    override fun onLinkInvalid() {
        // Uses the repository's current user; if its email or id is null, nothing happens and the
        // user stays on the current screen.
        val email = appComponent.userRepository.getUser()?.email
        val userId = appComponent.userRepository.getUser()?.id
        if (email != null && userId != null) {
            completeSignIn(email, userId, false)
        }
    }

    override fun onBackPressed() {
        // The router pops its own stack first; the activity's default back handling runs only when
        // the router does not handle the back press.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }
}
