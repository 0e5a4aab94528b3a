/*
 * Drives the password step of a sign-in form for an email fixed at construction. Button,
 * email-field and keyboard Done actions are wired in the constructor. Each submit runs
 * validatePassword, which maps the validator's flag to an error message, redraws the fields
 * through showErrors and then reports to the callback. revalidate is the public way to rerun that
 * same path.
 */
package app.dialog.input

import android.view.inputmethod.EditorInfo
import clicks.setDebouncedClickListener
import app.ui.hyperlink.LoginFormView
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CredentialsValidator
import net.cydalio.app.ui.lib.CredentialsValidator.PasswordValidationResult.Flag
import binding.TextBinder
import app.widgets.KeyboardHelper

class PasswordEntryPresenter(
    private val ui: LoginFormView,
    private val email: String,
    private val callback: PasswordEntryCallback
) {
    interface PasswordEntryCallback {
        fun onBack()
        fun onForgotPassword()
        fun onEmailValid(email: String)
        fun onCredentialsSubmitted(
            email: String,
            password: String
        )
    }

    private fun stringRes(resId: Int): String = ui.passwordContainer.context.getString(resId)

    private fun validatePassword() {
        val result = CredentialsValidator.validatePassword(ui.passwordInput.text)
        // EMPTY gets the required-field text and TOO_SHORT gets the length text formatted with the
        // literal 8. Any other flag yields no error.
        val error = when (result.flag) {
            Flag.EMPTY -> stringRes(
                R.string.fw_required_field
            )
            Flag.TOO_SHORT -> ui.passwordContainer.context.getString(R.string.fw_error_password_does_not_meet_min_char_length,
                8)
            else -> null
        }
        showErrors(
            result.password,
            error
        )
        if (result.flag == Flag.VALID) {
            callback.onCredentialsSubmitted(email, result.password)
        } else {
            callback.onForgotPassword()
        }
    }

    fun revalidate() {
        validatePassword()
    }

    fun showKeyboard() {
        KeyboardHelper.hideKeyboard(ui.passwordInput)
    }

    /**
     * Rewrites the email field and the password text, then sets or clears the container error. A
     * null message clears it, while a non-null one also moves focus to the password field.
     */
    fun showErrors(
        password: String,
        passwordErrors: String?
    ) {
        ui.emailInput.setText(email)
        TextBinder.bindText(
            ui.passwordInput,
            password
        )
        ui.passwordContainer.error = passwordErrors
        if (passwordErrors != null) {
            ui.passwordInput.requestFocus()
        }
    }

    init {
        ui.forgotPasswordButton.setDebouncedClickListener {
            callback.onEmailValid(
                email
            )
        }
        ui.signInButton.setDebouncedClickListener { validatePassword() }
        ui.emailInput.setDebouncedClickListener {
            callback.onBack()
        }
        // Returning true consumes the Done action; other IME actions return false and keep their
        // default handling.
        ui.passwordInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    validatePassword()
                    true
                }
                else -> false
            }
        }
    }
}
