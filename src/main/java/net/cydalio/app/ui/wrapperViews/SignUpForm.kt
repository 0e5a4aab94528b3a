/*
 * Drives a form whose mode comes from ui.getIsForSignIn(). In that mode the continue button checks
 * only the email and reports a valid one through onEmailChecked; otherwise the button and the
 * keyboard Done action check names, email and password and then submit. Submission reads the error
 * text left on the four input containers rather than return values, so the checks must run before
 * submitIfValid.
 */
package net.cydalio.app.ui.wrapperViews

import android.view.inputmethod.EditorInfo
import app.ui.TextFormatter
import clicks.setOnDebouncedClickListener
import app.ui.hyperlink.AuthFormView
import binding.TextBinder
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CredentialsValidator
import net.cydalio.models.DocumentLinks
import kotlin.text.isNullOrEmpty as isEmptyOrNull

class SignUpForm(private val ui: AuthFormView, private val callback: SignUpCallback) {

  interface SignUpCallback {
    fun onSignUp(firstName: String, lastName: String, email: String, password: String)

    fun onEmailChecked(email: String)

    fun onSubmitRequested()
  }

  private val nameFormHelper = NameFormPresenter(ui)

  fun getIsEditable(): Boolean = ui.getIsForSignIn()

  init {
    // Done is consumed by returning true; other actions return false so their default handling
    // still runs.
    ui.passwordInput.setOnEditorActionListener { _, actionId, _ ->
      when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          validateAndSubmit()
          true
        }
        else -> false
      }
    }

    ui.continueButton.setOnDebouncedClickListener {
      if (getIsEditable()) {
        validateEmail(true)
      } else {
        validateAndSubmit()
      }
    }
  }

  private fun submitIfValid() {
    // An empty string counts as no error, the same as null.
    if (ui.secondaryLayout.error.isEmptyOrNull() &&
        ui.primaryLayout.error.isEmptyOrNull() &&
        ui.emailContainer.error.isEmptyOrNull() &&
        ui.passwordContainer.error.isEmptyOrNull()
    ) {
      // Outside the editable mode onSubmitRequested is called just before onSignUp.
      if (getIsEditable().not()) {
        callback.onSubmitRequested()
      }
      callback.onSignUp(ui.primaryInput.text.toString(),
                        ui.secondaryInput.text.toString(),
                        ui.emailInput.text.toString(),
                        ui.passwordInput.text.toString())
    }
  }

  private fun getLocalizedString(resId: Int): String {
    return ui.emailContainer.context.getString(resId)
  }

  private fun validateAndSubmit() {
    // The returned package is discarded; the call is made only for its effect on the name fields.
    nameFormHelper.buildUserInfoPackage()
    validateEmail(false)
    validatePassword()
    // Must run last because it reads the errors the three steps above have just set.
    submitIfValid()
  }

  /**
   * onEmailChecked fires only in the editable mode, with no error and notifyCallback true;
   * validateAndSubmit passes false, so submitting never triggers it.
   */
  private fun validateEmail(notifyCallback: Boolean) {
    val (emailResult, emailValidationResult) = CredentialsValidator.validateEmail(ui.emailInput.text)

    val emailError = when (emailValidationResult) {
      CredentialsValidator.EmailValidationResult.Flag.INVALID -> getLocalizedString(R.string.fw_error_invalid_email)
      CredentialsValidator.EmailValidationResult.Flag.EMPTY -> getLocalizedString(R.string.fw_required_field)
      else -> null
    }

    // The validator's returned email is written back into the field together with its error.
    setEmailAndError(emailResult, emailError)

    if (getIsEditable() && emailError.isEmptyOrNull() && notifyCallback) {
      callback.onEmailChecked(emailResult)
    }
  }

  private fun validatePassword() {
    val (passwordResult, passwordValidationResult) = CredentialsValidator.validatePassword(ui.passwordInput.text)

    // The when covers all three flags, so it needs no else branch; the too-short message is
    // formatted with 8.
    val passwordError = when (passwordValidationResult) {
      CredentialsValidator.PasswordValidationResult.Flag.EMPTY -> getLocalizedString(R.string.fw_required_field)
      CredentialsValidator.PasswordValidationResult.Flag.TOO_SHORT -> ui.emailInput.context.getString(R.string.fw_error_password_does_not_meet_min_char_length,
                                                                                                      8)
      CredentialsValidator.PasswordValidationResult.Flag.VALID -> null
    }
    setPasswordAndError(passwordResult, passwordError)
  }

  fun showMarketingConsent(links: DocumentLinks) {
    // The three document links are formatted into the resource text, which is then rendered as
    // HTML.
    ui.disclaimerText.run {
      text = ui.disclaimerText
        .context
        .getString(R.string.fw_marketing_consent_disclaimer,
                   links.subscriptionAgreement,
                   links.serviceDescription,
                   links.privacyNotice)
        .let(TextFormatter::fromHtml)
    }
  }

  fun setEmailAndError(email: String?, emailErrors: String?) {
    TextBinder.setText(ui.emailInput, email)
    // A null error clears the container's error.
    ui.emailContainer.error = emailErrors
  }

  fun setNameFields(firstName: String?,
                    lastName: String?,
                    firstNameErrors: String?,
                    lastNameErrors: String?) {
    nameFormHelper.setNameFields(firstName, lastName, firstNameErrors, lastNameErrors)
  }

  fun setPasswordAndError(password: String?, passwordErrors: String?) {
    TextBinder.setText(ui.passwordInput, password)
    ui.passwordContainer.error = passwordErrors
  }
}
