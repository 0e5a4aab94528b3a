/*
 * Collects company details through a `CompanyFormView` built on the same view and turns a valid
 * form into a sign-up request. A throttled submit click asks the form for its package. When the
 * form is valid, the request combines the account fields passed to the constructor, the UTM
 * parameters loaded from the context and the consent switch state. The request goes to
 * `SignUpCallback` together with the chosen list indices. The remaining methods show or hide the
 * error text, render the terms text from HTML, and restore saved form values.
 */
package net.cydalio.app.ui.wrapperViews

import android.view.View
import app.auth.SignUpRequestWrapper
import app.ui.TextFormatter
import views.SignUpCompanyInfoView
import app.ui.viewext.ThemeColors
import clicks.setThrottledClickListener
import net.cydalio.app.R
import net.cydalio.app.lib.UtmParameters
import net.cydalio.app.networking.jsonModels.SignUpRequest

/**
 * Collects the company information of users signing up and hands the sign-up request to the callback
 */
class SignUpFormPresenter(
    isGdprCompliant: Boolean,
    private val ui: SignUpCompanyInfoView,
    private val email: String,
    private val password: String,
    private val firstName: String,
    private val lastName: String,
    private val deviceLanguage: String,
    private val callback: SignUpCallback
) {

    /**
     * Owns the form logic, including its focus listeners and popups, for the lifetime of this
     * presenter.
     */
    private val companyForm = CompanyFormView(ui)

    init {
        ui.submitButton.setThrottledClickListener { onSubmitRequested() }
        // The switch starts on when `isGdprCompliant` is false and off when it is true. Its value
        // at submit time is what the request carries.
        ui.consentSwitch.set = !isGdprCompliant
    }

    private fun onSubmitRequested() {
        val formPackage = companyForm.buildCompanyInfo()
        // A null package means validation failed. The form's validators have already shown their
        // errors, so nothing is sent.
        if (formPackage != null) {
            val utm = UtmParameters.load(ui.submitButton.context)
            // The enums are sent by `name`, and a missing company type or trade becomes null. The
            // switch state is read at submit time, not construction time.
            val signUpRequest: SignUpRequest = SignUpRequest.create(
                email,
                password,
                firstName,
                lastName,
                deviceLanguage,
                formPackage.companyInfo.company,
                formPackage.companyInfo.companyType?.name,
                formPackage.companyInfo.trade?.name,
                formPackage.companyInfo.minEmployees,
                formPackage.companyInfo.maxEmployees,
                formPackage.companyInfo.phoneNumber,
                utm.utmSource,
                utm.utmMedium,
                utm.utmCampaign,
                utm.utmContent,
                utm.utmTerm,
                ui.consentSwitch.set,
                null
            )
            // Passes the popup indices along with the request. These are the same kinds of index
            // that `setCompanyFormValues` takes.
            callback.onSignUpRequested(SignUpRequestWrapper(formPackage.companyTypeInputIndex,
                formPackage.tradeInputIndex,
                formPackage.numberOfEmployeesInputIndex,
                signUpRequest))
        }
    }

    fun showError(errorMessage: String) {
        ui.errorText.text = errorMessage
        ui.errorText.visibility = View.VISIBLE
    }

    fun hideError() {
        // `GONE` also removes the error text from the layout, not just from sight.
        ui.errorText.visibility = View.GONE
    }

    /**
     * The string resource is parsed as HTML so that its markup, including any links, renders.
     * Those links are then tinted with the theme's secondary color.
     */
    fun setupTermsLink() {
        ui.termsText.let { termsTextView ->
            termsTextView.text =
                TextFormatter.fromHtml(termsTextView.context.getString(R.string.fw_recaptcha_sign_up_privacy_and_terms_of_service))
            termsTextView.setLinkTextColor(ThemeColors.secondaryColor(termsTextView.context))
        }
    }

    fun setCompanyFormValues(
        company: String?,
        companyTypeAdapterPosition: Int,
        tradeAdapterPosition: Int,
        numberOfEmployeesAdapterPosition: Int,
        phoneNumber: String?,
        companyErrors: String?,
        companyTypeErrors: String?,
        tradeErrors: String?,
        maxEmployeesErrors: String?,
        minEmployeesErrors: String?,
        phoneNumberErrors: String?
    ) {
        // `setFormValues` takes `phoneNumber` before `numberOfEmployeesAdapterPosition`, the
        // reverse of this method's order. The arguments are passed in the callee's order.
        companyForm.setFormValues(
            company, companyTypeAdapterPosition, tradeAdapterPosition, phoneNumber,
            numberOfEmployeesAdapterPosition, companyErrors, companyTypeErrors = companyTypeErrors,
            tradeErrors, maxEmployeesErrors, minEmployeesErrors, phoneNumberErrors
        )
    }

    interface SignUpCallback {
        fun onSignUpRequested(signUpRequestWrapper: SignUpRequestWrapper)
    }
}
