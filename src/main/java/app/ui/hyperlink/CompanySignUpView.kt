/*
 * Builds the company sign-up form from its generated binding and hands its views to the shared
 * sign-up form code. createView inflates the layout, finds each text field inside its
 * TextInputLayout, styles it, gives it a fixed id and stores it in a property. It fills every
 * lateinit property, so reading any of them, or any interface getter below, before createView has
 * run throws. The getters map these views onto the slot names the form interfaces expect.
 * setInputVisible shows or hides the trade field together with the spacer above it. Three fields
 * (company type, trade, number of employees) take no typing and end with a drop-down arrow.
 */
package app.ui.hyperlink

import android.content.Context
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.AuthCompanyBinding
import app.ui.bold
import app.ui.viewext.ThemeColors
import app.widgets.KeyboardHelper
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.DualInputFormView2
import net.cydalio.app.ui.lib.TextFieldStyler
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.TwoStateView

class CompanySignUpView : ViewFactory, DualInputFormView2 {
  /**
   * Assigned only inside createView; callers can read these views but only this class sets them.
   */
  lateinit var container : ViewGroup
    private set
  lateinit var companyInputLayout : TextInputLayout
    private set
  lateinit var companyTypeInputLayout : TextInputLayout
    private set
  /**
   * Private because only setInputVisible changes it, always in step with the trade layout.
   */
  lateinit private var spaceBetweenCompanyTypeAndTrade : View
  lateinit var tradeInputLayout : TextInputLayout
    private set
  lateinit var phoneInputLayout : TextInputLayout
    private set
  lateinit var numberOfEmployeesInputLayout : TextInputLayout
    private set

  lateinit var companyInput : EditText
    private set
  lateinit var companyTypeInput : EditText
    private set
  lateinit var tradeInput : EditText
    private set
  lateinit var phoneInput : EditText
    private set
  lateinit var numberOfEmployeesInput : EditText
    private set
  override lateinit var countryCodePicker : CountryCodePicker
    private set
  lateinit var agreementCheckbox : TwoStateView
    private set
  lateinit var disclaimerContainer : LinearLayout
    private set
  lateinit var recaptchaPrivacyNoticeAndTermsOfService : TextView
    private set
  lateinit var recaptchaError : TextView
    private set
  lateinit var signUpButton : Button
    private set

  // The sign-up presenter's and the company form's names for the views above. The company form
  // crosses its pairs: company type goes with the trade layout's slot and the reverse, e-mail
  // slots hold the company, password slots the phone, phone slots the number of employees.
  override val rootView : View get() = container
  override val primaryLayout : TextInputLayout get() = tradeInputLayout
  override val secondaryLayout : TextInputLayout get() = companyTypeInputLayout
  override val primaryInput : EditText get() = companyTypeInput
  override val secondaryInput : EditText get() = tradeInput
  override val phoneEditText : EditText get() = numberOfEmployeesInput
  override val emailEditText : EditText get() = companyInput
  override val passwordEditText : EditText get() = phoneInput
  override val emailLayout : TextInputLayout get() = numberOfEmployeesInputLayout
  override val passwordLayout : TextInputLayout get() = companyInputLayout
  override val phoneLayout : TextInputLayout get() = phoneInputLayout
  /**
   * Plain aliases for callers that don't go through the form interfaces; each returns the same
   * view object as the property it reads.
   */
  val submitButton : Button get() = signUpButton
  val consentSwitch : TwoStateView get() = agreementCheckbox
  val errorText : TextView get() = recaptchaError
  val termsText : TextView get() = recaptchaPrivacyNoticeAndTermsOfService
  fun marketingConsentView() : View = disclaimerContainer

  /**
   * GONE rather than INVISIBLE frees the space of both views, so the fields below move up;
   * toggling the spacer with the field keeps an empty gap from staying behind.
   */
  override fun setInputVisible(isVisible : Boolean) {
    spaceBetweenCompanyTypeAndTrade.visibility = if (isVisible) View.VISIBLE else View.GONE
    tradeInputLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  override fun createView(context : Context) : View {
    // Inflated with no parent, so the caller must attach the returned root to its own container.
    val binding = AuthCompanyBinding.inflate(LayoutInflater.from(context))
    // A single arrow drawable, tinted with the theme's primary icon color, is set at the end of
    // all three choice fields below.
    val drawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_arrow_drop_down)
        .color(ThemeColors.primaryIconColor(context)).actionBar().respectFontBounds(true)

    container = binding.containerAuthCompany
    val titleView = binding.titleAuthCompany
    titleView.bold()

    // Company Text Input Field
    companyInputLayout = binding.companyInputLayout.root
    companyInputLayout.hint = context.getString(R.string.fw_company_name)
    val companyInput = TextFieldStyler.findInputEntry(companyInputLayout)
    with(TextFieldStyler) { companyInput.styleNameInput() }
    // A fixed id lets the framework save and restore the field's text under it and lets other code
    // look the field up.
    companyInput.id = R.id.company_input
    // The form opens with the company name field focused and the keyboard requested for it.
    companyInput.requestFocus()
    KeyboardHelper.postShowKeyboard(companyInput)
    this.companyInput = companyInput

    // Company Type Input Field
    companyTypeInputLayout = binding.companyTypeInputLayout.root
    companyTypeInputLayout.hint = context.getString(R.string.fw_company_type)
    val companyTypeInput = TextFieldStyler.findInputEntry(companyTypeInputLayout)
    with(TextFieldStyler) { companyTypeInput.styleNameInput() }
    companyTypeInput.id = R.id.company_type_input
    // TYPE_NULL keeps the soft keyboard from typing into the field; together with the arrow it
    // reads as a choice field rather than free text.
    companyTypeInput.inputType = InputType.TYPE_NULL
    companyTypeInput.setCompoundDrawables(null, null, drawable, null)
    this.companyTypeInput = companyTypeInput

    spaceBetweenCompanyTypeAndTrade = binding.spaceCompanyTypeTrade

    // Trade Input Field
    tradeInputLayout = binding.tradeInputLayout.root
    tradeInputLayout.hint = context.getString(R.string.fw_trade)
    val tradeInput = TextFieldStyler.findInputEntry(tradeInputLayout)
    with(TextFieldStyler) { tradeInput.styleNameInput() }
    tradeInput.id = R.id.trade_input
    tradeInput.inputType = InputType.TYPE_NULL
    tradeInput.setCompoundDrawables(null, null, drawable, null)
    this.tradeInput = tradeInput

    // Phone number
    countryCodePicker = binding.countryCodePicker.root
    // The picker sits beside the phone field and reaches the form code through the overridden
    // countryCodePicker.
    with(TextFieldStyler) { countryCodePicker.styleCountryCodePicker() }

    phoneInputLayout = binding.phoneInputLayout.root
    phoneInputLayout.hint = context.getString(R.string.fw_phone_number)
    val phoneInput = TextFieldStyler.findInputEntry(phoneInputLayout)
    // Unlike the name fields, the phone field gets single-line styling, a phone keypad and a Next
    // action that moves focus on to the following field.
    with(TextFieldStyler) { phoneInput.applySingleLineStyle() }
    phoneInput.id = R.id.phone_input
    phoneInput.inputType = InputType.TYPE_CLASS_PHONE
    phoneInput.imeOptions = EditorInfo.IME_ACTION_NEXT
    this.phoneInput = phoneInput

    // Number of employees
    numberOfEmployeesInputLayout = binding.numberOfEmployeesInputLayout.root
    numberOfEmployeesInputLayout.hint = context.getString(R.string.fw_number_of_employees)
    val numberOfEmployeesInput = TextFieldStyler.findInputEntry(numberOfEmployeesInputLayout)
    with(TextFieldStyler) { numberOfEmployeesInput.styleNameInput() }
    numberOfEmployeesInput.id = R.id.number_of_employees_input
    // Same no-typing setup as company type and trade, with the shared arrow drawable.
    numberOfEmployeesInput.inputType = InputType.TYPE_NULL
    numberOfEmployeesInput.setCompoundDrawables(null, null, drawable, null)
    this.numberOfEmployeesInput = numberOfEmployeesInput

    // Agreement Checkbox
    agreementCheckbox = binding.checkboxAgreement
    disclaimerContainer = binding.containerDisclaimer

    // Sign up button
    signUpButton = binding.signUpButton

    recaptchaPrivacyNoticeAndTermsOfService = binding.recaptchaPrivacyNotice
    // LinkMovementMethod makes link spans in the notice respond to taps; without it the links
    // would show but not open.
    recaptchaPrivacyNoticeAndTermsOfService
        .movementMethod = LinkMovementMethod.getInstance()

    recaptchaError = binding.recaptchaError

    return binding.root
  }

}
