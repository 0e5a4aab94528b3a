/*
 * Handles a two-field name form. The primary input holds the first name and the secondary input
 * holds the last name, and each is checked by a not-blank validator. `setNameFields` fills both
 * inputs and shows server errors without moving focus. `buildUserInfoPackage` validates the inputs
 * and wraps them in a `UserInfo`, or returns null when they are invalid.
 */
package net.cydalio.app.ui.wrapperViews

import app.cydalio.view.UserInfo
import app.prefs.TextInputValidator
import binding.TextBinder
import net.cydalio.app.lib.NotBlankValidator
import net.cydalio.app.ui.lib.DualInputFormView

class NameFormPresenter(private val ui: DualInputFormView) {

    private val firstNameField = TextInputValidator(
        ui.primaryInput,
        ui.secondaryLayout,
        NotBlankValidator
    )
    private val lastNameField = TextInputValidator(
        ui.secondaryInput,
        ui.primaryLayout,
        NotBlankValidator
    )

    /** Boiler plate to build the request package with the user info form  */
    fun buildUserInfoPackage(): UserInfoFormPackage? {
        if (isValid()) {
            // Null text becomes an empty string. Validation has already rejected blank input, so
            // this only covers a null `text`.
            val firstName = ui.primaryInput.text?.toString() ?: ""
            val lastName = ui.secondaryInput.text?.toString() ?: ""
            return UserInfoFormPackage(UserInfo(firstName, lastName))
        }
        return null
    }

    fun setNameFields(
        firstName: String? = "",
        lastName: String? = "",
        firstNameErrors: String? = null,
        lastNameErrors: String? = null
    ) {
        TextBinder.bind(ui.primaryInput, firstName)
        TextBinder.bind(ui.secondaryInput, lastName)
        showNameErrors(firstNameErrors, lastNameErrors)

    }

    /**
     * Passes `requestFocus = false` so that showing restored errors leaves focus where it is.
     */
    private fun showNameErrors(firstNameError: String?, lastNameError: String?) {
        firstNameField.showError(firstNameError, requestFocus = false)
        lastNameField.showError(lastNameError, requestFocus = false)
    }

    private fun focusFirstName() {
        ui.rootView.requestFocus()
    }

    /**
     * Both validations run before the results are combined, so both fields show their errors at
     * once.
     */
    private fun isValid(): Boolean {
        focusFirstName()
        val firstNameValid = firstNameField.validate(requestFocus = false)
        val lastNameValid = lastNameField.validate(requestFocus = false)
        return firstNameValid && lastNameValid
    }

    data class UserInfoFormPackage(val userInfo: UserInfo)

}
