/*
 * Collects a company's name, phone number and employee-count range from a credentials form layout,
 * checks them and packs them into a CompanyInfo. The employee field never takes typed input:
 * focusing it opens a popup of five ranges, and the chosen index is kept in selectedRangeIndex,
 * which buildFormPackage later reads back. The helper is the popup's own selection callback, so a
 * pick goes through onItemSelected to onEmployeeRangeSelected. populateViews restores text, range
 * and server errors, and buildFormPackage returns null until all three inputs pass validation.
 */
package net.cydalio.app.ui.wrapperViews

import android.view.View
import android.widget.EditText
import app.prefs.TextInputValidator
import app.util.joinDialCodeAndPhone
import app.ui.DensityUtils
import binding.TextBinder
import net.cydalio.app.R
import net.cydalio.app.lib.CountryCodeValidator
import net.cydalio.app.lib.NotBlankValidator
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.ui.lib.CredentialsFormViews
import net.cydalio.logger.Lumber
import net.cydalio.widgets.lib.PopupMenu

open class CompanyInfoFormHelper(private val ui: CredentialsFormViews) : PopupMenu.SelectionCallback<Int> {

  companion object {
    const val MAX_INPUT_LENGTH = 8
  }

  /**
   * Lets setEntryText show any picker entry list by its label; NumberOfEmployees is the
   * implementation here.
   */
  protected sealed interface Displayable {
    val displayName: String
  }

  /**
   * Carries the CompanyInfo plus list positions of picker choices so a caller can restore them;
   * this helper fills the company type and trade indices with -1.
   */
  data class CompanyInfoFormPackage(val companyInfo: CompanyInfo, val companyTypeInputIndex: Int, val tradeInputIndex: Int, val numberOfEmployeesInputIndex: Int)
  /**
   * A null maxEmployees is an open upper bound, as in the last range.
   */
  protected data class NumberOfEmployees(override val displayName: String, val minEmployees: Int, val maxEmployees: Int?) : Displayable

  enum class CurrentPopup {
    COMPANY_TYPE, TRADE, NUM_EMPLOYEES, NONE
  }

  /**
   * Records which picker is open; this class only ever sets NUM_EMPLOYEES or NONE.
   */
  protected var currentPopup = CurrentPopup.NONE
  private val employeeRangePopup = buildPopupMenu(ui.phoneEditText, PopupMenu.VerticalPosition.PRE_TOP)

  /**
   * -1 means no range chosen, which setEntryText shows as an empty field without logging.
   */
  protected var selectedRangeIndex = -1

  /**
   * Neighbouring ranges share a bound, for example 10 ends the first and starts the second. Labels
   * come from getLocalizedString, so ui.rootView must be set when the helper is constructed.
   */
  protected val employeeRanges = listOf(createEmployeeRange(1, 10),
                                        createEmployeeRange(10, 50),
                                        createEmployeeRange(50, 250),
                                        createEmployeeRange(250, 1000),
                                        createEmployeeRange(1000, null))

  /**
   * Each validator pairs an edit text with the layout that shows its error; the phone check also
   * reads the country code picker.
   */
  protected val phoneInput = TextInputValidator(ui.passwordEditText, ui.phoneLayout, CountryCodeValidator(ui.countryCodePicker, ui.passwordEditText))
  protected val employeesInput = TextInputValidator(ui.phoneEditText, ui.emailLayout, NotBlankValidator)
  protected val companyInput = TextInputValidator(ui.emailEditText, ui.passwordLayout, NotBlankValidator)

  /**
   * All three validations run before their results are combined, so every invalid field shows its
   * error instead of stopping at the first.
   */
  private fun validateForm(): Boolean {
    requestInitialFocus()
    val validNumEmployees = employeesInput.validate(false)
    val validPhoneNumber = phoneInput.validate()
    val validCompanyName = companyInput.validate()

    // Open the employee range picker when it is the only invalid input
    if (validPhoneNumber && validCompanyName && !validNumEmployees) {
      currentPopup = CurrentPopup.NUM_EMPLOYEES
      employeeRangePopup.show()
    }

    return validNumEmployees && validCompanyName && validPhoneNumber
  }

  /**
   * userData is the entry id added in init, which equals the index in employeeRanges.
   */
  override fun onItemSelected(userData: Int) {
    onEmployeeRangeSelected(userData)
  }

  /**
   * The popup is 280dp wide, converted to pixels for the anchor's screen density, and reports
   * selections to this helper.
   */
  protected fun buildPopupMenu(
    anchorView: View,
    popupVertPosition: PopupMenu.VerticalPosition = PopupMenu.VerticalPosition.FLUID
  ): PopupMenu<Int> {
    return PopupMenu(anchorView,
                     DensityUtils.dpToPx(anchorView.context, 280),
                     PopupMenu.HorizontalPosition.LEFT,
                     popupVertPosition,
                     callback = this)
  }

  /**
   * For example (1, 10) formats both numbers into the dash-separated resource string, while (1000,
   * null) becomes "1000+".
   */
  private fun createEmployeeRange(min: Int, max: Int?): NumberOfEmployees {
    val displayName: String = if (max == null)
      "${min}+" else
      getLocalizedString(R.string.fw_two_strings_separated_by_dash).format(min, max)

    return NumberOfEmployees(displayName, min, max)
  }

  init {
    // Entry ids are the list indices 0 to 4, so a selected id can index employeeRanges directly.
    employeeRanges.forEachIndexed { id, range ->
      employeeRangePopup.addEntry(id, range.displayName)
    }

    // The employee count field opens the range picker instead of taking keyboard input
    ui.phoneEditText.setOnFocusChangeListener { view, hasFocus ->
      if (hasFocus) {
        // Dropping focus right away lets the next tap gain focus again and reopen the picker.
        view.clearFocus()
        currentPopup = CurrentPopup.NUM_EMPLOYEES
        employeeRangePopup.show()
      }
    }
  }

  open fun buildFormPackage(): CompanyInfoFormPackage? {
    if (!validateForm()) {
      return null
    }

    // An index outside the list leaves min and max employees null even though validation passed.
    val selectedRange = if (selectedRangeIndex in employeeRanges.indices) {
      employeeRanges.get(selectedRangeIndex)
    } else {
      null
    }

    // The phone number joins the picker's dial code with the carrier number text; null text
    // becomes an empty string.
    val companyInfo = CompanyInfo(
      name = ui.emailEditText.text?.toString() ?: "",
      countryAlpha3 = null,
      industryId = null,
      phoneNumber = ui.countryCodePicker.joinDialCodeAndPhone(ui.passwordEditText.text?.toString() ?: ""),
      minEmployees = selectedRange?.minEmployees,
      maxEmployees = selectedRange?.maxEmployees
    )

    return CompanyInfoFormPackage(companyInfo, -1, -1, selectedRangeIndex)
  }

  open fun onEmployeeRangeSelected(id: Int) {
    // setEntryText clears the employee error for a valid id; the id is stored even if it is out of
    // range.
    employeeRangePopup.dismiss()
    setEntryText(ui.phoneEditText, employeesInput, employeeRanges, id)
    selectedRangeIndex = id
    currentPopup = CurrentPopup.NONE
  }

  /**
   * A null phone number skips setFullNumber and leaves the phone field unchanged; the default
   * position -1 empties the employee field. Errors are applied last, after setEntryText may have
   * cleared the employee error.
   */
  fun populateViews(
    company: String? = "",
    phoneNumber: String? = "",
    numberOfEmployeesAdapterPosition: Int = -1,
    companyErrors: String? = null,
    maxEmployeesErrors: String? = null,
    minEmployeesErrors: String? = null,
    phoneNumberErrors: String? = null
  ) {
    TextBinder.setText(ui.emailEditText, company)
    ui.countryCodePicker.registerCarrierNumberEditText(ui.passwordEditText)
    if(phoneNumber != null) {
      ui.countryCodePicker.setFullNumber(phoneNumber)
    }
    setEntryText(ui.phoneEditText, employeesInput, employeeRanges, numberOfEmployeesAdapterPosition)
    selectedRangeIndex = numberOfEmployeesAdapterPosition
    showErrors(companyErrors, phoneNumberErrors, maxEmployeesErrors, minEmployeesErrors)
  }

  protected fun requestInitialFocus() {
    // Does nothing when rootView is null.
    ui.rootView?.requestFocus()
  }

  protected fun showErrors(
    companyError: String?,
    phoneNumberError: String?,
    maxEmployeesErrors: String?,
    minEmployeesErrors: String?
  ) {
    companyInput.showError(companyError)
    phoneInput.showError(phoneNumberError)
    // Both employee errors go to one field, so a non-empty minimum error replaces the maximum
    // error, while a null or empty one is ignored by showError and leaves it.
    employeesInput.showError(maxEmployeesErrors)
    employeesInput.showError(minEmployeesErrors)
  }

  protected fun getLocalizedString(resId: Int): String {
    // Needs ui.rootView to be set; the !! throws otherwise.
    return ui.rootView!!.context.getString(resId)
  }

  /**
   * For position 2 with five entries the third label is shown and the error cleared; position 5
   * empties the field and logs, and -1 empties it silently. Out-of-range positions leave any
   * existing error in place.
   */
  protected fun setEntryText(inputView: EditText,
                             inputContainer: TextInputValidator,
                             entryList: List<Displayable>,
                             position: Int) {
    if (position in entryList.indices) {
      inputView.setText(entryList.get(position).displayName)
      inputContainer.clearError()
    } else {
      inputView.setText("")
      if (position != -1) {
        Lumber.logger.error("Index out of bounds: index = $position, size = ${entryList.size}")
      }
    }
  }
}
