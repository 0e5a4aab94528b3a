/*
 * Runs an email-first sign-in or sign-up screen: the email the user enters goes to an SSO-info
 * lookup, and the answer decides whether to open a password screen, start sign-up, or run an Auth0
 * web login. Two request loaders held in the companion object carry the SSO-info and sign-in
 * requests. Each bindUi attaches new dialog-wrapped listeners to them and also stores each
 * listener as a tag on the continue button. The arguments Bundle built by newInstance fixes
 * sign-in versus sign-up mode and seeds the form unless view state was restored. After a
 * successful Auth0 login, the ID token goes back through the sign-in loader, and its result
 * reaches the screen through onAuthenticated.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.dialog3.DialogHandle
import app.dialog.LoadingDialogs
import app.auth.DialogRequestHandler
import app.auth.ErrorMessageLocalizer
import app.auth.SignInResponseHandler
import app.prefs.BundleHelper
import formatting.EmailFormatter
import app.schedulers.ExecutorScheduler
import app.sync2.RequestLoader
import app.ui.hyperlink.AuthFormView
import app.widgets.KeyboardHelper
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import net.cydalio.app.R
import net.cydalio.app.lib.DocumentLinksProvider
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.jsonModels.SignInResponse
import net.cydalio.app.networking.jsonModels.SsoInfoResponse
import net.cydalio.app.networking.jsonModels.SsoRequest
import net.cydalio.app.ui.wrapperViews.SignUpForm
import net.cydalio.logger.Lumber
import net.cydalio.models.DocumentLinks
import java.lang.ref.WeakReference

class AuthEmailController(args: Bundle) :
    UiController<AuthEmailController.AuthEmailScreen, AuthFormView>(AuthEmailScreen::class, args) {
    /**
     * Navigation target the controller reports to through callbackTarget. Every call here uses a
     * safe call, so nothing happens while no target is set.
     */
    interface AuthEmailScreen {
        fun navigateToSignUp(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            isGdprCompliant: Boolean,
            signUpCompanyInfoScreenArgs: Bundle?,
        )

        /**
         * This controller passes only email and subsequentAuthScreenArgs, so password stays null
         * and attemptAutoSignIn stays false from the defaults.
         */
        fun moveToPasswordScreen(
            email: String,
            password: String? = null,
            attemptAutoSignIn: Boolean = false,
            subsequentAuthScreenArgs: Bundle?,
        )

        fun onAuthenticated(email: String, userId: Long, isForSignIn: Boolean)
        fun onUiBound()

    }

    override val screenName: String
        get() = "AuthEmailController"
    /**
     * Read once from args. It picks the branch in three places: the tracking call after sign-in,
     * the path taken when there is no SSO, and the UI built in createUi.
     */
    private val  isForSignIn: Boolean = BundleHelper.getBoolean(args,AuthEmailController.IS_FOR_SIGN_IN_KEY)
    /**
     * When true, bindUi schedules an SSO lookup for the email stored in args, 2000 ms after
     * binding.
     */
    private val devAutoLoginEnabled: Boolean = BundleHelper.getBoolean(args, DEV_AUTO_LOGIN_ENABLED_KEY)
    /**
     * firstName, lastName and password hold what the last onSignUp callback supplied and are
     * forwarded by navigateToSignUp. They start empty, so a sign-up path reached through
     * onEmailChecked alone forwards empty strings.
     */
    private  var firstName : String
    private  var lastName : String
    private  var password : String
    /**
     * Set by onRestoreViewState. While true, populateFromArgs leaves the restored field contents
     * alone instead of overwriting them with the original arguments.
     */
    private var viewRestored = false
    /**
     * Weak handle to the spinner shown by startAuth0Login, so a later bindUi can dismiss a
     * leftover spinner without keeping it alive.
     */
    private var loadingSpinnerRef: java.lang.ref.WeakReference<DialogHandle>? = null
    /**
     * Starts true and is overwritten by the document-links callback. The latest value is what
     * navigateToSignUp receives.
     */
    private var isGdprCompliant: Boolean
    init {
        firstName = ""
        lastName = ""
        password = ""
        isGdprCompliant = true

    }

    /**
     * Creates the shared sign-in loader on the first bind only, with the API executor for work and
     * the main-thread scheduler for delivery; later binds reuse it. A new listener is attached
     * each time.
     */
    private fun attachSignInCallback(
            ui: AuthFormView, addAccountView: SignUpForm) {

        if (signInCall == null) {
            signInCall = RequestLoader(ExecutorScheduler.create(photoStore.apiExecutor()), projectStore.mainThreadScheduler())

        }

        val signInCallback = createSignInCallback(signInCall!!, addAccountView)
        // The button tag holds a strong reference to the listener, while the loader receives it
        // only through the WeakReference below.
        ui.continueButton.setTag(R.id.fw_sso_call_from_ui_callback_tag_id, signInCallback)
        signInCall?.attach(java.lang.ref.WeakReference(signInCallback))

    }

    private fun attachSsoInfoCallback(
            ui: AuthFormView, addAccountView: SignUpForm) {

        // Same lazy creation as the sign-in loader, so every instance of this screen shares one
        // SSO-info loader.
        if (ssoInfoCall == null) {
            ssoInfoCall = RequestLoader(ExecutorScheduler.create(photoStore.apiExecutor()), projectStore.mainThreadScheduler())
        }

        val ssoInfoCallback = createSsoInfoCallback(ssoInfoCall!!, addAccountView)
        ui.continueButton.setTag(R.id.fw_sso_info_call_from_ui_callback_tag_id, ssoInfoCallback)
        ssoInfoCall?.attach(java.lang.ref.WeakReference(ssoInfoCallback))

    }

    /**
     * Wraps the result handling in DialogRequestHandler, using the activity or else the app
     * context. On success, data is the email the request was loaded with. On failure, a
     * NetworkException shows the connection message and any other throwable shows the
     * could-not-sign-in message. Dialogs it shows go to attachDialog.
     */
    private fun createSignInCallback(manager: RequestLoader<String, SignInResponse>, wrapperView: SignUpForm): RequestLoader.Listener<String, SignInResponse> {
        return DialogRequestHandler(
                activity
                        ?: resourceProvider.appContext,
                manager,
                object : DialogRequestHandler.DialogRequestListener<String, SignInResponse> {
                    override fun onSuccess(data: String, response: SignInResponse) {
                        handleSignInResponse(wrapperView, data, response)
                    }

                    override fun onFailure(throwable: Throwable) {
                        val messageId = if (throwable is NetworkException) {
                            R.string.fw_check_internet_connection
                        } else {
                            R.string.fw_could_not_sign_you_in_try_again
                        }

                        navigator2.showShortMessageById(messageId)
                    }

                    override fun onDialogShown(dialog: DialogHandle) {
                        attachDialog(dialog)
                    }
                })
    }

    private fun createSsoInfoCallback(manager: RequestLoader<String, SsoInfoResponse>, wrapperView: SignUpForm): RequestLoader.Listener<String, SsoInfoResponse> {
        return DialogRequestHandler(
                activity
                        ?: resourceProvider.appContext,
                manager,
                object : DialogRequestHandler.DialogRequestListener<String, SsoInfoResponse> {
                    override fun onSuccess(data: String, response: SsoInfoResponse) {
                        handleSsoInfoResponse(wrapperView, data, response)
                    }

                    override fun onFailure(throwable: Throwable) {
                        // Three-way mapping: a NetworkException gives the connection message, a
                        // ServerUnavailableException gives the service-unavailable message, and
                        // anything else gives try-again-later.
                        val messageId = when (throwable) {
                            is NetworkException -> {
                                R.string.fw_check_internet_connection
                            }
                            is ServerUnavailableException -> {
                                R	.string.fw_service_unavailable
                            }
                            else -> {
                                R.string.fw_try_again_later
                            }
                        }
                        navigator2.showShortMessageById(messageId)
                    }

                    override fun onDialogShown(dialog: DialogHandle) {
                        attachDialog(dialog)
                    }
                })
    }

    private fun bindAuthListener(wrapperView: SignUpForm) {


            // The default links are shown first so the consent text appears before requestLinks
            // answers. The callback then replaces the links and updates isGdprCompliant.
            val initialLinks = DocumentLinksProvider.getDefaultLinks()
            wrapperView.showMarketingConsent(initialLinks)

            val documentLinksListener =
                object : DocumentLinksProvider.DocumentLinksCallback {
                    override fun onLinksResolved(links: DocumentLinks, isGdprCompliant: Boolean) {
                        wrapperView.showMarketingConsent(links)
                        this@AuthEmailController.isGdprCompliant = isGdprCompliant


                    }
                }

            DocumentLinksProvider.requestLinks(
                appComponent.preferences,
                appComponent.clock,
                java.lang.ref.WeakReference(documentLinksListener)
            )


    }

    /**
     * On Success, records a tracking event keyed by the user id (view for sign-in, favorite for
     * sign-up) and then reports the user. On Failure, shows the localized errors under the email
     * that was submitted. Any other response does nothing.
     */
    private fun handleSignInResponse(wrapperView: SignUpForm, email: String, response: SignInResponse) {

        if (response is SignInResponse.Success) {

            if (isForSignIn)
                appComponent.fileStore.trackUserView(response.signInUser.id)
            else
                    if (!isForSignIn)
                        appComponent.fileStore.trackUserFavorite(response.signInUser.id)
            // The third argument is the isForSignIn field, matching the parameter name.
            callbackTarget?.onAuthenticated(response.signInUser.email,
                        response.signInUser.id,
                        isForSignIn)



        } else if (response is SignInResponse.Failure) {
            wrapperView.setEmailAndError(email, ErrorMessageLocalizer.localizeErrors(resourceProvider.appContext, response.errors))
        }
    }

    /**
     * Failure shows the errors joined with the default ", " separator. Success with a null ssoInfo
     * means no SSO: sign-in mode moves to the password screen, and sign-up mode logs the formatted
     * email and then navigates to sign-up. A non-null ssoInfo starts the Auth0 login.
     */
    private fun handleSsoInfoResponse(wrapperView: SignUpForm, email: String, response: SsoInfoResponse) {
        when (response) {
            is SsoInfoResponse.Failure -> {
                wrapperView.setEmailAndError(email, response.errors.joinToString())
            }
            is SsoInfoResponse.Success -> {
                if (response.ssoInfo == null) {
                    if (isForSignIn) {
                        // The nested subsequent-screen Bundle from newInstance is forwarded
                        // unchanged.
                        callbackTarget?.moveToPasswordScreen(email, subsequentAuthScreenArgs = args.getBundle(SUBSEQUENT_AUTH_SCREEN_ARGS_KEY))
                    } else {



                        syncManager.logSignUp(
                            EmailFormatter.format(
                                email
                            )
                        )

                        callbackTarget?.navigateToSignUp(
                            firstName,
                            lastName,
                            email,
                            password,
                            isGdprCompliant,
                            args.getBundle(SUBSEQUENT_AUTH_SCREEN_ARGS_KEY)
                        )
                    }
                } else {
                    startAuth0Login(email, response.ssoInfo)
                }
            }

        }
    }

    /**
     * Every path first dismisses the spinner that startAuth0Login created, then posts its UI work
     * through metrics.runOnUiThread. A Dialog failure shows the dialog the SDK supplies. An
     * exception failure logs it and shows a long try-again message.
     */
    private inner class Auth0Callback(private val email: String,

                                      private val auth0ClientId: String,

                                      private val loadingSpinner: DialogHandle) : AuthCallback {

        override fun onFailure(dialog: Dialog) {
            loadingSpinner.dismiss()
            metrics.runOnUiThread { dialog.show() }
        }

        override fun onFailure(exception: AuthenticationException) {
            loadingSpinner.dismiss()
            metrics.runOnUiThread { Lumber.logger.d(exception);navigator2.showLongMessageById(R.string.fw_try_again_later) }
        }



        override fun onSuccess(credentials: Credentials) {
            loadingSpinner.dismiss()
            metrics.runOnUiThread {
                val idToken = credentials.idToken
                // Without an ID token no SsoRequest can be built, so the user gets a short
                // try-again message and no request is made.
                if (idToken == null) {
                    navigator2.showShortMessageById(R.string.fw_try_again_later)
                } else {
                    // Loads through the shared sign-in loader keyed by the email, so the result
                    // goes to the listener from attachSignInCallback and then to
                    // handleSignInResponse. The block calls signInWithSso and handleSignInSuccess
                    // before returning the same result.
                    signInCall?.load(email)
                    {
                        val result = sessionStore.signInWithSso(SsoRequest.create(email, idToken))
                        SignInResponseHandler.handleSignInSuccess(result, auth0ClientId, appComponent)

                        result
                    }
                }
            }
        }    }


    /**
     * Copies email, password and name fields, each with its error text, from args into the form.
     * This runs only on a fresh view.
     */
    private fun populateFromArgs(wrapperView: SignUpForm) {
        if (!viewRestored) {
            wrapperView.setEmailAndError(BundleHelper.getString(args, EMAIL_KEY), BundleHelper.getString(args, EMAIL_ERRORS_KEY))
            wrapperView.setPasswordAndError(BundleHelper.getString(args, PASSWORD_KEY), BundleHelper.getString(args, PASSWORD_ERRORS_KEY))
            wrapperView.setNameFields(BundleHelper.getString(args, FIRST_NAME_KEY), BundleHelper.getString(args, LAST_NAME_KEY),
                    BundleHelper.getString(args, FIRST_NAME_ERRORS_KEY), BundleHelper.getString(args, LAST_NAME_ERRORS_KEY))
        }
    }

    /**
     * The spinner is created and attached before the activity check. The web login itself starts
     * only when an activity is present, because WebAuthProvider.start needs one.
     */
    private fun startAuth0Login(email: String, ssoInfo: SsoInfoResponse.Success.SsoInfo) {

        val loadingSpinner = LoadingDialogs.createLoadingDialog(activity
                ?: resourceProvider.appContext, false)
        loadingSpinnerRef = java.lang.ref.WeakReference(loadingSpinner)
        attachDialog(loadingSpinner)


        val activity = activity

        if (activity != null) {



            // The account is built from the client id returned by the SSO lookup and the domain
            // that screenManager supplies.
            val account = Auth0(ssoInfo.clientId, appComponent.screenManager.auth0Domain)
            account.isOIDCConformant = true

            if (isForSignIn) {
                storageManager.trackLinkOpened()
            }else
            if (!isForSignIn) {
                storageManager.trackTeamCleared()
            }
            // Scope and connection come from the SSO lookup. The callback gets the email, the
            // client id and the spinner it must dismiss.
            WebAuthProvider.login(account)
                    .withScheme("exampleapp")
                    .withScope(ssoInfo.scope)
                    .withConnection(ssoInfo.connectionName)
                    .start(activity, Auth0Callback(email, ssoInfo.clientId, loadingSpinner))
        }
    }


    companion object Factory {

        /**
         * Every key is prefixed with the qualified class name, so these entries stay distinct from
         * other keys in the same Bundle.
         */
        private val CLASS_NAME = AuthEmailController::class.qualifiedName

        private val EMAIL_KEY = "$CLASS_NAME.email_key"

        private val EMAIL_ERRORS_KEY = "$CLASS_NAME.email_errors_key"

        private val PASSWORD_KEY = "$CLASS_NAME.password_key"

        private val PASSWORD_ERRORS_KEY = "$CLASS_NAME.password_errors_key"

        private val FIRST_NAME_KEY = "$CLASS_NAME.first_name_key"

        private val FIRST_NAME_ERRORS_KEY = "$CLASS_NAME.first_name_errors_key"

        private val LAST_NAME_KEY = "$CLASS_NAME.last_name_key"

        private val LAST_NAME_ERRORS_KEY = "$CLASS_NAME.last_name_errors_key"

        private val IS_FOR_SIGN_IN_KEY = "$CLASS_NAME.is_for_sign_in"

        private val DEV_AUTO_LOGIN_ENABLED_KEY = "$CLASS_NAME.dev_auto_login_enabled"

        private val SUBSEQUENT_AUTH_SCREEN_ARGS_KEY = "$CLASS_NAME.subsequent_auth_screen_args_key"

        /**
         * Packs every form value and error into a new Bundle through BundleHelper.
         * subsequentAuthScreenArgs is nested as its own Bundle for the next screen.
         */
        fun newInstance(firstName: String?,
                        lastName: String?,
                        email: String?,
                        password: String?,
                        firstNameErrors: String? = null,
                        lastNameErrors: String? = null,
                        emailErrors: String? = null,
                        passwordErrors: String? = null,
                        isForSignIn: Boolean,
                        devAutoLoginEnabled: Boolean = false,
                        subsequentAuthScreenArgs: Bundle?) : AuthEmailController {
            val bundle = Bundle()
            BundleHelper.putString(bundle, FIRST_NAME_KEY, firstName)
            BundleHelper.putString(bundle, FIRST_NAME_ERRORS_KEY, firstNameErrors)
            BundleHelper.putString(bundle, LAST_NAME_KEY, lastName)
            BundleHelper.putString(bundle, LAST_NAME_ERRORS_KEY, lastNameErrors)
            BundleHelper.putString(bundle, EMAIL_KEY, email)
            BundleHelper.putString(bundle, EMAIL_ERRORS_KEY, emailErrors)
            BundleHelper.putString(bundle, PASSWORD_KEY, password)
            BundleHelper.putString(bundle, PASSWORD_ERRORS_KEY, passwordErrors)
            BundleHelper.putBoolean(bundle, IS_FOR_SIGN_IN_KEY, isForSignIn)
            BundleHelper.putBoolean(bundle, DEV_AUTO_LOGIN_ENABLED_KEY, devAutoLoginEnabled)
            bundle.putBundle(SUBSEQUENT_AUTH_SCREEN_ARGS_KEY, subsequentAuthScreenArgs)
            return AuthEmailController(bundle)
        }




        // Shared by all instances of this screen
        private var ssoInfoCall: RequestLoader<String, SsoInfoResponse>? = null

        private var signInCall: RequestLoader<String, SignInResponse>? = null

    }

    /**
     * Shows the keyboard again for whichever view has focus when the activity resumes. With no
     * focused view, nothing happens.
     */
    override fun onActivityResumed(activity: Activity) {

            super.onActivityResumed(activity)
            val view = activity.currentFocus
            if (view != null) {
                KeyboardHelper.postShowKeyboard(view)
        }
    }
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        viewRestored = true
    }
    /**
     * Reads the email from the given controller's args and does nothing if it is absent. The
     * lookup uses the shared loader, so the result goes to whatever SSO-info listener is attached
     * at that point.
     */
    private fun retrySsoInfoLookup(controller:AuthEmailController) {
        val email = BundleHelper.getString(controller.args, EMAIL_KEY)
        if (email != null) {
            ssoInfoCall?.load(email) {
                controller.sessionStore.getSsoInfo(email)
            }
        }

    }
    /**
     * Order of work: dismiss any leftover Auth0 spinner, build the form wrapper, fill it from
     * args, attach both loader listeners (creating the loaders on the first bind), start the
     * document-links request, optionally schedule auto-login, and finally notify onUiBound.
     */
    override  fun bindUi(ui: AuthFormView) {
            loadingSpinnerRef?.get()?.dismiss()
            val wrapperView = SignUpForm(ui, object : SignUpForm.SignUpCallback {
                override fun onEmailChecked(email: String) {
                    Log.d("devauto", "valid")

                    // Uses a safe call, so this does nothing if attachSsoInfoCallback has not yet
                    // created the loader.
                    ssoInfoCall?.load(email)
                    {
                        sessionStore.getSsoInfo(email)
                    }

                }

                // Stores the names and password before the lookup, so handleSsoInfoResponse can
                // forward them to navigateToSignUp when there is no SSO.
                override fun onSignUp(firstName: String, lastName: String, email: String, password: String) {
                    this@AuthEmailController.password = password
                    this@AuthEmailController.firstName = firstName
                    this@AuthEmailController.lastName = lastName

                    ssoInfoCall?.load(email)
                    {
                        sessionStore.getSsoInfo(email)
                    }


                }

                // Only records a tracking event. The actual requests start from onEmailChecked or
                // onSignUp.
                override fun onSubmitRequested() {
                    storageManager.trackShareClosed()
                }
            })
            populateFromArgs(wrapperView)
            attachSsoInfoCallback(ui, wrapperView)
            attachSignInCallback(ui, wrapperView)
            bindAuthListener(wrapperView)



            // Auto-login: look up SSO info for the email from the args after a short delay
            if (devAutoLoginEnabled) {
                var controller = this
                // Posts to the main looper, so the lookup runs on the UI thread 2000 ms after
                // binding.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                      retrySsoInfoLookup(controller)
                    }, 2000
                )
            }
        callbackTarget?.onUiBound()

    }

    /**
     * The mode flag decides which form variant AuthFormView builds.
     */
    override fun createUi(): AuthFormView {

           return AuthFormView(isForSignIn)

    }

}
