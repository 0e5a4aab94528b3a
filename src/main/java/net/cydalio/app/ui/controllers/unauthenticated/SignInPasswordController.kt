/*
 * Drives the password step of sign-in: it builds a LoginFormView and wraps it in a
 * PasswordEntryPresenter whose callbacks start sign-in or password-reset requests, then reacts to
 * their results. Both requests run through RequestLoader instances kept in companion fields, so
 * they outlive any single controller instance. Each bind reuses the existing loader and attaches a
 * fresh listener. Sign-in success reports the user to the parent through SignInCallbacks, while
 * failures show localized form errors or a short message. Arguments come from a Bundle built by
 * create, and view-state restoration decides whether prefill and auto sign-in run.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.os.Bundle
import android.view.View
import app.auth.DialogRequestHandler
import app.auth.ErrorMessageLocalizer
import app.auth.SignInResponseHandler
import app.dialog3.DialogHandle
import app.dialog.SimpleDialogs
import app.dialog.input.PasswordEntryPresenter
import app.prefs.BundleHelper
import app.schedulers.ExecutorScheduler
import app.sync2.RequestLoader
import app.ui.hyperlink.LoginFormView
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.jsonModels.PasswordResetRequest
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.networking.jsonModels.SignInResponse

class SignInPasswordController(args: Bundle) : UiController<SignInPasswordController.SignInCallbacks, LoginFormView>(SignInCallbacks::class, args) {
    /**
     * Read from args in init; when true, bindUi shows the container at once and
     * autoSignInIfRequested revalidates the form.
     */
    private val attemptAutoSignIn: Boolean
    /**
     * Set by onRestoreViewState; while true, prefillPassword and autoSignInIfRequested do nothing,
     * so a restored view keeps what the user typed.
     */
    private var restored = false

    /**
     * Callbacks to be implemented by parent.
     */
    interface SignInCallbacks {
        /**
         * Notifies the parent that back was pressed
         */
        fun onBackPressed()
        /**
         * Notifies the parent that sign-in succeeded, with the user's email and id.
         */
        fun onEmailVerified(email: String, userId: Long)
    }

    override val screenName: String
        get() = "SignInPasswordController"

    override fun bindUi(ui: LoginFormView) {
        if (attemptAutoSignIn) {
            ui.showContainer()
        }

        // create always stores a non-null email under this key; a bundle built any other way
        // without it makes the !! throw.
        val email = BundleHelper.getString(args, EMAIL_ARG_KEY)!!
        // The presenter's callbacks route a reset email to requestPasswordReset, back to the
        // parent, forgot-password to showContainer and submitted credentials to signIn.
        val wrapperView = PasswordEntryPresenter(ui, email, object : PasswordEntryPresenter.PasswordEntryCallback {
            /**
             * Dispatches a password reset call.
             */
            override fun onEmailValid(email: String) {
                requestPasswordReset(email)
            }

            override fun onBack() {
                callbackTarget?.onBackPressed()
            }

            override fun onForgotPassword() {
                ui.showContainer()
            }

            override fun onCredentialsSubmitted(email: String, password: String) {
                signIn(email, password)
            }
        })

        prefillPassword(wrapperView)
        bindSignInCall(ui, wrapperView)
        bindPasswordResetCall(ui)
        // Runs after both loaders are bound; if revalidation leads to signIn, signInManager is
        // already set, since signIn does nothing while it is null.
        autoSignInIfRequested(wrapperView)
    }

    override fun createUi(): LoginFormView {
        return LoginFormView()
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        restored = true
    }

    private fun autoSignInIfRequested(wrapperView: PasswordEntryPresenter) {
        // Only a fresh bind with the flag set revalidates, so rotating or restoring the screen
        // does not submit again.
        if (!restored && attemptAutoSignIn) {
            wrapperView.revalidate()
        }
    }

    private fun createPasswordResetCallback(manager: RequestLoader<PasswordResetRequest, Unit>): RequestLoader.Listener<PasswordResetRequest, Unit> {
        // Falls back to the application context when the controller has no activity.
        val activity = activity ?: resourceProvider.appContext
        return DialogRequestHandler(activity, manager, object : DialogRequestHandler.DialogRequestListener<PasswordResetRequest, Unit> {
            override fun onFailure(throwable: Throwable) {
                // A NetworkException gets the check-connection message; any other throwable gets
                // the generic reset-failed message.
                navigator2.showShortMessageById(if (throwable is NetworkException) R.string.fw_check_internet_connection else R.string.fw_could_not_reset_password_try_again)
            }

            override fun onDialogShown(dialog: DialogHandle) {
                attachDialog(dialog)
            }

            override fun onSuccess(data: PasswordResetRequest, response: Unit) {
                // The reset response carries nothing (Unit), so success only shows a dialog asking
                // the user to take further action.
                attachDialog(SimpleDialogs.createSimpleDialog(activity, content = getString(R.string.fw_password_reset_further_action)))
            }
        })
    }

    private fun createSignInCallback(manager: RequestLoader<SignInRequest, SignInResponse>, wrapperView: PasswordEntryPresenter): RequestLoader.Listener<SignInRequest, SignInResponse> {
        return DialogRequestHandler(activity ?: resourceProvider.appContext,
                manager, object : DialogRequestHandler.DialogRequestListener<SignInRequest, SignInResponse> {
            override fun onFailure(throwable: Throwable) {
                navigator2.showShortMessageById(if (throwable is NetworkException) R.string.fw_check_internet_connection else R.string.fw_could_not_sign_you_in_try_again)
            }

            override fun onDialogShown(dialog: DialogHandle) {
                attachDialog(dialog)
            }

            override fun onSuccess(request: SignInRequest, response: SignInResponse) {
                handleSignInResponse(wrapperView, request, response)
            }
        })
    }

    /**
     * Success shows the keyboard, records the user id, logs the login with the plan name and tells
     * the parent; Failure shows localized errors in the form; any other response type is ignored.
     */
    private fun handleSignInResponse(wrapperView: PasswordEntryPresenter, data: SignInRequest, response: SignInResponse) {
        if (response is SignInResponse.Success) {
            wrapperView.showKeyboard()

            val networkState = storageManager
            networkState.trackUserSelected(response.signInUser.id)

            syncManager.logLogin(response.signInUser.id, response.signInUser.planName)
            val target = callbackTarget
            target?.onEmailVerified(response.signInUser.email, response.signInUser.id)
        } else if (response is SignInResponse.Failure) {
            // Passes the submitted password back so the field keeps it while the errors are shown.
            wrapperView.showErrors(data.credentials.password, ErrorMessageLocalizer.localizeErrors(resourceProvider.appContext, response.errors))
        }
    }

    private fun requestPasswordReset(email: String) {
        val request = PasswordResetRequest.forEmail(email)
        // The lambda is the work the loader runs; with no loader bound, no request is made.
        passwordResetManager?.load(request) { sessionStore.requestPasswordReset(request) }
    }

    private fun signIn(email: String, password: String) {
        val request = SignInRequest.create(email, password)
        // The block's last expression, response, becomes the loader's result, which the sign-in
        // listener's onSuccess receives.
        signInManager?.load(request) {
            storageManager.trackCacheClosed()
            val response = sessionStore.signIn(request)
            SignInResponseHandler.handleSignInSuccess(response, null, appComponent)
            response
        }
    }

    private fun prefillPassword(wrapperView: PasswordEntryPresenter) {
        if (!restored) {
            // A missing password becomes an empty string through orEmpty, and null means no errors
            // are shown.
            wrapperView.showErrors(BundleHelper.getString(args, PASSWORD_ARG_KEY).orEmpty(), null)
        }
    }

    private fun bindPasswordResetCall(ui: LoginFormView) {
        // A loader already in the companion field is reused, so a request started by an earlier
        // instance reports to this one; a new loader is built only when the field is null.
        val manager = passwordResetManager ?: RequestLoader<PasswordResetRequest, Unit>(
                ExecutorScheduler.create(photoStore.apiExecutor()),
                projectStore.mainThreadScheduler())
        passwordResetManager = manager
        val listener = createPasswordResetCallback(manager)
        // The loader holds the listener only weakly, so this tag keeps a strong reference for as
        // long as the button exists.
        ui.forgotPasswordButton.setTag(
                R.id.fw_forgot_password_call_from_ui_callback_tag_id, listener)
        passwordResetManager?.attach(WeakReference(listener))
    }

    private fun bindSignInCall(ui: LoginFormView, wrapperView: PasswordEntryPresenter) {
        val manager = signInManager ?: RequestLoader<SignInRequest, SignInResponse>(
                ExecutorScheduler.create(photoStore.apiExecutor()),
                projectStore.mainThreadScheduler())
        signInManager = manager
        val listener = createSignInCallback(manager, wrapperView)
        ui.signInButton.setTag(R.id.fw_sign_in_call_from_ui_callback_tag_id, listener)
        signInManager?.attach(WeakReference(listener))
    }

    companion object {
        /**
         * Shared by every instance through the companion object; the bind methods set them, and
         * they stay set after the controller goes away.
         */
        private var signInManager: RequestLoader<SignInRequest, SignInResponse>? = null
        private var passwordResetManager: RequestLoader<PasswordResetRequest, Unit>? = null
        private val QUALIFIED_NAME = SignInPasswordController::class.qualifiedName
        /**
         * Keys are namespaced by the class's qualified name so they do not clash with other
         * entries in the same Bundle.
         */
        private val EMAIL_ARG_KEY = "$" + QUALIFIED_NAME + ".email_key"
        private val PASSWORD_ARG_KEY = "$" + QUALIFIED_NAME + ".password_key"
        private val ATTEMPT_AUTO_SIGN_IN_KEY = "$QUALIFIED_NAME.attempt_auto_sign_in"

        /**
         * password may be null, which prefillPassword treats as empty; attemptAutoSignIn sets
         * whether the form revalidates on first bind.
         */
        fun create(email: String, password: String?, attemptAutoSignIn: Boolean): SignInPasswordController {
            val args = Bundle()
            BundleHelper.putString(args, EMAIL_ARG_KEY, email)
            BundleHelper.putString(args, PASSWORD_ARG_KEY, password)
            BundleHelper.putBoolean(args, ATTEMPT_AUTO_SIGN_IN_KEY, attemptAutoSignIn)
            return SignInPasswordController(args)
        }
    }

    init {

        // A missing flag defaults to false, so auto sign-in never happens unless create requested
        // it.
        attemptAutoSignIn = BundleHelper.getBoolean(args, ATTEMPT_AUTO_SIGN_IN_KEY, false)
    }
}
