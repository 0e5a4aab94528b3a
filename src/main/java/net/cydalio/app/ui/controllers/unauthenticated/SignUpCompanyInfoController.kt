/*
 * Runs the second sign-up step, where the user enters company details after the credentials from
 * the previous screen. The controller reads those credentials from its args, binds a
 * SignUpFormPresenter to the view, and sends the request through a RequestLoader kept in the
 * companion object. When recaptcha is enabled and the email is not exempt, a token is fetched in a
 * coroutine before the request is sent. The response either succeeds, returns credential errors to
 * the callback target, shows a recaptcha message, or fills the company form with per-field errors.
 * The coroutine scope is created lazily and cancelled in onDetach, and the next bindUi creates a
 * new one.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.auth.DialogRequestHandler
import app.auth.ErrorMessageLocalizer
import app.auth.SignUpRequestWrapper
import com.google.android.recaptcha.RecaptchaAction
import app.coroutines.LoggingExceptionHandler
import device.DeviceInfo
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.cydalio.app.R
import net.cydalio.app.exceptions.InvalidRecaptchaTokenException
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.jsonModels.SignUpResponse
import net.cydalio.app.ui.wrapperViews.SignUpFormPresenter
import net.cydalio.logger.Lumber
import app.prefs.BundleHelper
import recaptcha.RecaptchaExemptions
import app.sync2.RequestLoader
import app.schedulers.ExecutorScheduler
import text.StringChecks
import views.SignUpCompanyInfoView

/**
 * The args bundle must come from createInstance, because every key read below is a private
 * companion constant.
 */
class SignUpCompanyInfoController(args: Bundle) :
    UiController<SignUpCompanyInfoController.SignUpCallback, SignUpCompanyInfoView>(SignUpCompanyInfoController.SignUpCallback::class, args) {

    /**
     * Implemented by the callback target. It receives every sign-up outcome that has to leave this
     * screen.
     */
    interface SignUpCallback {
        /**
         * Called after a successful response. The last Bundle comes from buildResultBundle and
         * holds the entered form values without errors.
         */
        fun onSignUpSucceeded(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            isGdprCompliant: Boolean,
            signUpCompanyInfoScreenArgs: Bundle
        )

        /**
         * Called when at least one of the four credential fields has an error. Each error argument
         * is a localized string and is empty when that field has none. The bundle also carries the
         * company-field errors.
         */
        fun onSignUpFailed(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            firstNameErrors: String,
            lastNameErrors: String,
            emailErrors: String,
            passwordErrors: String,
            signUpCompanyInfoScreenArgs: Bundle
        )
    }

    /**
     * Used for every recaptcha token fetch, refresh and mark-used call in this class. It is shut
     * down after a successful sign-up and in onDetach.
     */
    private val recaptchaClient = appComponent.networkMonitor
    /**
     * A missing value becomes an empty string, so the presenter never receives null credentials.
     */
    private val email = BundleHelper.getString(args, emailKey) ?: ""
    private val password = BundleHelper.getString(args, passwordKey) ?: ""
    private val firstName = BundleHelper.getString(args, firstNameKey) ?: ""
    private val lastName = BundleHelper.getString(args, lastNameKey) ?: ""
    private val isGdprCompliant = BundleHelper.getBoolean(args, isGdprCompliantKey)

    /**
     * Set by onSaveViewState. While it is true, restoreFormState does not overwrite the saved view
     * state with the older values from the args bundle.
     */
    private var viewStateSaved: Boolean = false
    /**
     * Picks the first or the follow-up recaptcha message. It is reset on every bindUi.
     */
    private var recaptchaErrorShown: Boolean = false

    // Created lazily by ensureScope() and cancelled in onDetach()
    private var scope: CoroutineScope? = null

    /**
     * Wraps the listener in a DialogRequestHandler. It uses the activity when one is attached and
     * otherwise falls back to the application context.
     */
    private fun createCallback(
        manager: RequestLoader<SignUpRequestWrapper, SignUpResponse>,
        form: SignUpFormPresenter
    ): RequestLoader.Listener<SignUpRequestWrapper, SignUpResponse> {
        val context = activity
        return DialogRequestHandler(
            context ?: resourceProvider.appContext,
            manager,
            object :
                DialogRequestHandler.DialogRequestListener<SignUpRequestWrapper, SignUpResponse> {

                override fun onSuccess(
                    data: SignUpRequestWrapper,
                    response: SignUpResponse
                ) {
                    handleSignUpResponse(form, data, response)
                }

                override fun onFailure(throwable: Throwable) {
                    // The recaptcha message is shown only while the feature is enabled. If the
                    // feature is disabled, this exception falls through to the generic sign-up
                    // failure message.
                    if (throwable is InvalidRecaptchaTokenException && searchCache.isRecaptchaEnabled()) {
                        showRecaptchaErrorMessage(form)
                    } else if (throwable is NetworkException) {
                        navigator2.showShortMessageById(R.string.fw_check_internet_connection)
                    } else {
                        navigator2.showShortMessageById(R.string.fw_could_not_sign_you_up_try_again)
                    }
                }

                // Hands the progress dialog to the base controller so it is tied to this
                // controller.
                override fun onDialogShown(dialog: DialogHandle) {
                    attachDialog(dialog)
                }
            }
        )
    }

    /**
     * Sorts a response by precedence. For example, a Failure with phone and email errors goes to
     * onSignUpFailed. A Failure with only a phone error, or only a recaptcha error while recaptcha
     * is disabled, ends in setCompanyFormValues.
     */
    private fun handleSignUpResponse(
        wrapperView: SignUpFormPresenter,
        requestWrapper: SignUpRequestWrapper,
        signUpResponse: SignUpResponse
    ) {
        val signUpRequest = requestWrapper.signUpRequest
        if (signUpResponse is SignUpResponse.Success) {
            // The sign-up is tracked for the new user id, then the verification e-mail it triggers.
            storageManager.trackUserSwitch(signUpResponse.userId)

            storageManager.trackAppStart()

            syncManager.logSignupStep2(signUpResponse.userId)

            callbackTarget?.onSignUpSucceeded(
                signUpRequest.credentials.firstName,
                signUpRequest.credentials.lastName,
                signUpRequest.credentials.email,
                signUpRequest.credentials.password,
                isGdprCompliant,
                buildResultBundle(requestWrapper, signUpResponse)
            )

            // After success no more tokens are needed for this screen.
            recaptchaClient.shutdown()
        } else if (signUpResponse is SignUpResponse.Failure) {
            val firstNameError: String = formatErrors(signUpResponse.errors.firstNameErrors)
            val lastNameError: String = formatErrors(signUpResponse.errors.lastNameErrors)
            val emailError: String = formatErrors(signUpResponse.errors.emailErrors)
            val passwordError: String = formatErrors(signUpResponse.errors.passwordErrors)
            val recaptchaError: String = formatErrors(signUpResponse.errors.recaptchaErrors)
            // Only the four fields entered on the previous screen count here. Company-field errors
            // alone keep the user on this screen.
            val isAnyCredentialError = StringChecks.hasText(firstNameError)
                || StringChecks.hasText(lastNameError)
                || StringChecks.hasText(emailError)
                || StringChecks.hasText(passwordError)

            if (isAnyCredentialError) {
                // Credential errors are handed to the callback
                callbackTarget?.onSignUpFailed(
                    signUpRequest.credentials.firstName,
                    signUpRequest.credentials.lastName,
                    signUpRequest.credentials.email,
                    signUpRequest.credentials.password,
                    firstNameError,
                    lastNameError,
                    emailError,
                    passwordError,
                    buildResultBundle(requestWrapper, signUpResponse)
                )
                return
            } else if (StringChecks.hasText(recaptchaError) && searchCache.isRecaptchaEnabled()) {
                // Cannot be credential error but has recaptchaError
                showRecaptchaErrorMessage(wrapperView)
                // Starts a background token fetch with a 5000 ms timeout right after the error is
                // shown. The user does not wait for it.
                ensureScope().launch {
                    // Fetch a new token; the returned token is not used here
                    recaptchaClient.getToken(RecaptchaAction.SIGNUP, this, 5000)
                }
                return
            }
            // The adapter positions and values come from the request that was sent, so the form
            // shows exactly what was submitted next to its errors.
            wrapperView.setCompanyFormValues(
                signUpRequest.credentials.company,
                requestWrapper.companyTypeAdapterPosition,
                requestWrapper.tradeAdapterPosition,
                requestWrapper.numberOfEmployeesAdapterPosition,
                signUpRequest.credentials.phoneNumber,
                formatErrors(signUpResponse.errors.companyErrors),
                formatErrors(signUpResponse.errors.companyTypeErrors),
                formatErrors(signUpResponse.errors.tradeErrors),
                formatErrors(signUpResponse.errors.maxEmployeesErrors),
                formatErrors(signUpResponse.errors.minEmployeesErrors),
                formatErrors(signUpResponse.errors.phoneNumberErrors)
            )
        }
    }

    override val screenName: String
        get() = "SignUpCompanyInfoController"

    /**
     * Shutting down the client and cancelling the scope also cancels an in-flight sign-up
     * coroutine. Its invokeOnCompletion then fails the pending future, so a blocked get() returns.
     */
    override fun onDetach(view: View) {
        recaptchaClient.shutdown()
        cancelScope()
        super.onDetach(view)
    }

    /**
     * Setting the field to null makes the next ensureScope call build a new scope, because a
     * cancelled scope cannot launch more work.
     */
    private fun cancelScope() {
        scope?.cancel()
        scope = null
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other coroutines.
     * LoggingExceptionHandler receives uncaught failures from launch.
     */
    private fun ensureScope(): CoroutineScope {
        return scope ?: run {
            val scope = CoroutineScope(
                SupervisorJob() + locationProvider.defaultDispatcher() + LoggingExceptionHandler()
            )
            this.scope = scope
            scope
        }
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        viewStateSaved = true
        super.onSaveViewState(view, outState)
    }

    /**
     * Takes field values and errors from the nested companyArgsKey bundle. Spinner positions
     * default to -1 when they are absent.
     */
    private fun restoreFormState(wrapperView: SignUpFormPresenter) {
        if (!viewStateSaved) {
            val savedFormState = BundleHelper.getBundle(args, companyArgsKey)

            val lastEnteredCompany = BundleHelper.getString(savedFormState, lastEnteredCompanyKey)
            val lastEnteredPhone = BundleHelper.getString(savedFormState, lastEnteredPhoneKey)
            val companyError = BundleHelper.getString(savedFormState, companyErrorsKey)
            val companyTypeError = BundleHelper.getString(savedFormState, companyTypeErrorsKey)
            val tradeError = BundleHelper.getString(savedFormState, tradeKey)
            val minNumberEmployeeError = BundleHelper.getString(savedFormState, minEmployeeErrorsKey)
            val maxNumberEmployeeError = BundleHelper.getString(savedFormState, maxEmployeeErrorsKey)
            val phoneError = BundleHelper.getString(savedFormState, phoneNumberErrorsKey)
            val lastEnteredCompanyType = BundleHelper.getInt(savedFormState, lastEnteredCompanyTypeKey, -1)
            val lastEnteredTrade = BundleHelper.getInt(savedFormState, lastEnteredTradeKey, -1)
            val lastEnteredNumEmployee = BundleHelper.getInt(savedFormState, lastEnteredNumEmployeesKey, -1)

            wrapperView.setCompanyFormValues(
                lastEnteredCompany,
                lastEnteredCompanyType,
                lastEnteredTrade,
                lastEnteredNumEmployee,
                lastEnteredPhone,
                companyError,
                companyTypeError,
                tradeError,
                maxNumberEmployeeError,
                minNumberEmployeeError,
                phoneError
            )
        }
    }

    /**
     * Order matters here: restoreFormState runs before viewStateSaved is reset. After the reset,
     * the next bind restores from args unless state is saved again.
     */
    override fun bindUi(ui: SignUpCompanyInfoView) {
        ui.marketingConsentView().isVisible = searchCache.isMarketingConsentEnabled()

        // Warms the token before the user submits. No timeout is passed here, unlike the other two
        // fetches.
        ensureScope().launch {
            // Fetches or gets the locally cached token; the returned token is not used here
            recaptchaClient.getToken(RecaptchaAction.SIGNUP, this)
        }

        val deviceIdentifier = DeviceInfo.identifier()
        val callback = object : SignUpFormPresenter.SignUpCallback {
            override fun onSignUpRequested(signUpRequestWrapper: SignUpRequestWrapper) {
                // The manager is read once. If it is null, load is skipped, but trackSyncStart
                // still runs.
                val manager = sharedManager

                // The lambda must return a SignUpResponse synchronously. Here it blocks on a
                // future that a coroutine completes.
                manager?.load(signUpRequestWrapper) {
                    storageManager.trackLinkClosed()

                    // Bridges the suspending token fetch and network call to the blocking result
                    // that load expects.
                    val responsePromise = CompletableFuture<SignUpResponse>()
                    ensureScope().launch(
                        locationProvider.defaultDispatcher()
                    ) {
                        // Stays empty unless a token was actually obtained, so the finally block
                        // marks only a token that was fetched.
                        var tokenToMark = ""
                        var freshRequestWrapper = signUpRequestWrapper
                        try {
                            val email = signUpRequestWrapper.signUpRequest.credentials.email
                            // Fetch a recaptcha token if the feature is enabled and the email is not exempt
                            if (searchCache.isRecaptchaEnabled() && !RecaptchaExemptions.isExempt(email)) {
                                // If fetchRecaptchaToken falls back to the original wrapper
                                // without a token, the elvis below throws
                                // InvalidRecaptchaTokenException before tokenToMark is set, and
                                // the request is not sent.
                                freshRequestWrapper = fetchRecaptchaToken(this, signUpRequestWrapper)
                                tokenToMark = freshRequestWrapper.signUpRequest.recaptchaToken
                                    ?: throw InvalidRecaptchaTokenException("Recaptcha token is null")
                            }
                            // Send the sign up request with whatever token was acquired
                            val responseBody = sessionStore.signUp(freshRequestWrapper.signUpRequest)
                            // Completing the future unblocks the get() below on the loader's
                            // thread.
                            responsePromise.complete(responseBody)
                        } catch (e: Exception) {
                            Lumber.d(e)
                            // Any failure, including the recaptcha exception, becomes the future's
                            // failure and is rethrown to the loader.
                            responsePromise.completeExceptionally(e)
                        } finally {
                            // The token is marked used whether the sign-up call succeeded or
                            // threw.
                            if (tokenToMark.isNotEmpty()) {
                                // Marks the fetched token as used
                                recaptchaClient.markTokenUsed(tokenToMark)
                            }
                        }
                    }.invokeOnCompletion { cause ->
                        // Settles the promise when the job ends without running, for example
                        // when the scope was cancelled before the coroutine started.
                        if (cause != null) responsePromise.completeExceptionally(cause)
                    }
                    // get() wraps a coroutine failure in an ExecutionException. Rethrowing the
                    // cause lets onFailure see the original type, such as NetworkException.
                    try {
                        return@load responsePromise.get()
                    } catch (e: Exception) {
                        throw e.cause ?: e
                    }
                }
                storageManager.trackSyncStart()
            }
        }
        // The callback is created before the presenter that receives it, so a submit can only run
        // after the presenter exists.
        val wrapperView = SignUpFormPresenter(isGdprCompliant, ui, email, password, firstName, lastName, deviceIdentifier, callback)

        restoreFormState(wrapperView)
        attachSignUpCallback(ui, wrapperView)
        // This reset has to follow restoreFormState, which reads the flag.
        viewStateSaved = false
        recaptchaErrorShown = false

        wrapperView.hideError()
        wrapperView.setupTermsLink()
    }

    /**
     * The RequestLoader is created once and lives in the companion. A controller recreated later
     * reattaches to the same loader and can receive the result of a request that is already
     * running.
     */
    private fun attachSignUpCallback(ui: SignUpCompanyInfoView, wrapperView: SignUpFormPresenter) {
        if (sharedManager == null) {
            sharedManager = RequestLoader(
                ExecutorScheduler.FACTORY.create(photoStore.apiExecutor()),
                projectStore.mainThreadScheduler()
            )
        }

        // The earlier null check guarantees the non-null assertion here.
        val callback = createCallback(sharedManager!!, wrapperView)

        // The loader keeps only a weak reference. Storing the listener as a view tag keeps it
        // reachable for as long as the root view lives.
        ui.rootView.setTag(R.id.fw_sign_up_call_from_ui_callback_tag_id, callback)

        sharedManager!!.attach(WeakReference(callback))
    }

    override fun createUi(): SignUpCompanyInfoView {
        return SignUpCompanyInfoView()
    }

    /**
     * Null error lists are stored as the localized form of an empty list.
     */
    private fun putErrors(bundle: Bundle, key: String, errors: List<String>?) {
        BundleHelper.putString(bundle, key, formatErrors(errors))
    }

    /**
     * Converts a list of raw errors into a user-friendly error message.
     */
    private fun formatErrors(errors: List<String>?): String {
        // A null list is replaced by an empty list, so a field without errors still yields a
        // string.
        return ErrorMessageLocalizer.localizeErrors(resourceProvider.appContext, errors ?: emptyList())
    }

    /**
     * Builds a bundle containing the form values used to create the sign up request.
     *
     * Used to restore the form to the entered state, together with any errors from the API.
     */
    private fun buildResultBundle(
        requestWrapper: SignUpRequestWrapper,
        signUpResponse: SignUpResponse
    ): Bundle {
        val signUpRequest = requestWrapper.signUpRequest

        return Bundle().apply {
            BundleHelper.putString(this, lastEnteredFirstNameKey, signUpRequest.credentials.firstName)
            BundleHelper.putString(this, lastEnteredLastNameKey, signUpRequest.credentials.lastName)
            BundleHelper.putString(this, lastEnteredCompanyKey, signUpRequest.credentials.company)
            BundleHelper.putInt(this, lastEnteredCompanyTypeKey, requestWrapper.companyTypeAdapterPosition)
            BundleHelper.putInt(this, lastEnteredTradeKey, requestWrapper.tradeAdapterPosition)
            BundleHelper.putInt(this, lastEnteredNumEmployeesKey, requestWrapper.numberOfEmployeesAdapterPosition)
            BundleHelper.putString(this, lastEnteredPhoneKey, signUpRequest.credentials.phoneNumber)

            if (signUpResponse is SignUpResponse.Failure) {
                putErrors(this, firstNameErrorsKey, signUpResponse.errors.firstNameErrors)
                putErrors(this, lastNameErrorsKey, signUpResponse.errors.lastNameErrors)
                putErrors(this, companyErrorsKey, signUpResponse.errors.companyErrors)
                putErrors(this, companyTypeErrorsKey, signUpResponse.errors.companyTypeErrors)
                putErrors(this, tradeKey, signUpResponse.errors.tradeErrors)
                putErrors(this, maxEmployeeErrorsKey, signUpResponse.errors.maxEmployeesErrors)
                putErrors(this, minEmployeeErrorsKey, signUpResponse.errors.minEmployeesErrors)
                putErrors(this, phoneNumberErrorsKey, signUpResponse.errors.phoneNumberErrors)
            }
        }
    }

    /**
     * Nothing is shown and the flag stays unchanged while no activity is attached. The first shown
     * error uses the initial message and later ones use the follow-up message.
     */
    private fun showRecaptchaErrorMessage(view: SignUpFormPresenter) {
        activity?.let {
            val errorMessage = it.getString(
                if (recaptchaErrorShown) R.string.fw_recaptcha_subsequent_error_message else R.string.fw_recaptcha_initial_error_message
            )
            view.showError(errorMessage)
            if (!recaptchaErrorShown) recaptchaErrorShown = true
        }
    }

    /**
     * Returns the wrapper unchanged if it already carries a recaptcha token. Otherwise fetches
     * a token with a 5000 ms timeout; on failure the original wrapper is returned.
     */
    private suspend fun fetchRecaptchaToken(
        scope: CoroutineScope,
        signUpRequestWrapper: SignUpRequestWrapper
    ): SignUpRequestWrapper {
        // A token already in the request is reused, and no new one is fetched.
        if (StringChecks.hasText(signUpRequestWrapper.signUpRequest.recaptchaToken)) {
            return signUpRequestWrapper
        }
        return try {
            // Limits the wait to 5000 ms. A timeout or any other failure falls through to the
            // catch block.
            val recaptchaToken = recaptchaClient.getToken(RecaptchaAction.SIGNUP, scope, 5000)
            // Recreate the sign up wrapper with the new token for the sign up attempt
            signUpRequestWrapper.copy(
                signUpRequest = signUpRequestWrapper.signUpRequest.copy(
                    recaptchaToken = recaptchaToken
                )
            )
        } catch (e: Exception) {
            // Rethrows if the coroutine was cancelled, so cancellation is not swallowed and turned
            // into a token-less request.
            coroutineContext.ensureActive()
            Lumber.d(e)
            signUpRequestWrapper
        }
    }

    /**
     * Holds the bundle keys and the shared loader. createInstance is the only place here that
     * writes the keys read at construction.
     */
    companion object Factory {
        /**
         * Prefixing with the qualified class name keeps these keys distinct from other entries in
         * the same bundle.
         */
        private val keyPrefix = SignUpCompanyInfoController::class.qualifiedName!!
        private val emailKey = "${keyPrefix}.email_from_primary_sign_up_screen_key"
        private val passwordKey = "${keyPrefix}.password_from_primary_sign_up_screen_key"
        private val firstNameKey = "${keyPrefix}.first_name_from_primary_sign_up_screen_key"
        private val lastNameKey = "${keyPrefix}.last_name_from_primary_sign_up_screen_key"
        private val companyArgsKey = "${keyPrefix}.sign_up_company_info_screen_args_key"

        private val lastEnteredFirstNameKey = "${keyPrefix}.last_entered_first_name_key"
        private val lastEnteredLastNameKey = "${keyPrefix}.last_entered_last_name_key"
        private val lastEnteredCompanyKey = "${keyPrefix}.last_entered_company_key"
        private val lastEnteredCompanyTypeKey = "${keyPrefix}.last_entered_company_type_key"
        private val lastEnteredTradeKey = "${keyPrefix}.last_entered_trade_key"
        private val lastEnteredPhoneKey = "${keyPrefix}.last_entered_phone_number_key"
        private val lastEnteredNumEmployeesKey = "${keyPrefix}.last_entered_num_employees_key"

        private val firstNameErrorsKey = "${keyPrefix}.first_name_errors_key"
        private val lastNameErrorsKey = "${keyPrefix}.last_name_errors_key"
        private val companyErrorsKey = "${keyPrefix}.company_errors_key"
        private val companyTypeErrorsKey = "${keyPrefix}.company_type_errors_key"
        private val tradeKey = "${keyPrefix}.trade_key"
        private val maxEmployeeErrorsKey = "${keyPrefix}.max_employee_errors_key"
        private val minEmployeeErrorsKey = "${keyPrefix}.min_employee_errors_key"
        private val phoneNumberErrorsKey = "${keyPrefix}.phone_number_errors_key"
        private val isGdprCompliantKey = "${keyPrefix}.is_gdpr_compliant_key"

        /**
         * Shared by every instance of this controller. It is created lazily in
         * attachSignUpCallback and never cleared here.
         */
        private var sharedManager: RequestLoader<SignUpRequestWrapper, SignUpResponse>? = null

        fun createInstance(
            firstNameFromPrimarySignUpScreen: String,
            lastNameFromPrimarySignUpScreen: String,
            emailFromPrimarySignUpScreen: String,
            passwordFromPrimarySignUpScreen: String,
            isGdprCompliant: Boolean,
            signUpCompanyInfoScreenArgs: Bundle?
        ) = Bundle().apply {
            // A null company bundle is stored as-is, and restoreFormState then finds none of its
            // values.
            putBundle(companyArgsKey, signUpCompanyInfoScreenArgs)
            BundleHelper.putString(this, firstNameKey, firstNameFromPrimarySignUpScreen)
            BundleHelper.putString(this, lastNameKey, lastNameFromPrimarySignUpScreen)
            BundleHelper.putString(this, emailKey, emailFromPrimarySignUpScreen)
            BundleHelper.putString(this, passwordKey, passwordFromPrimarySignUpScreen)
            BundleHelper.putBoolean(this, isGdprCompliantKey, isGdprCompliant)
        }.let(::SignUpCompanyInfoController)
    }
}
