/*
 * Wraps the layout_auth_company layout, whose root is a ScrollView, in typed fields for its views
 * and for the child bindings of the groups found inside it. Callers use inflate, which builds a
 * new view tree, or bind, which takes an existing one; inflate also ends in bind. bind looks up
 * each required id beneath the root in alphabetical order of the id names. The first lookup that
 * finds nothing ends the search with a NullPointerException naming that resource. Only bind calls
 * the private constructor, and only after all seventeen lookups have found a view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.cydalio.app.R;
import net.cydalio.widgets.views.TwoStateView;

/** View binding for the layout_auth_company layout. */
public final class AuthCompanyBinding implements ViewBinding {
  /**
   * Root of the layout: bind casts the view it is given to ScrollView, and getRoot returns it.
   */
  private final ScrollView rootView;

  public final TwoStateView checkboxAgreement;

  /**
   * Fields typed as bindings hold the child binding built from the view with that id, not the view
   * itself, so callers reach the inner views through that binding.
   */
  public final TextInputBinding companyInputLayout;

  public final TextInputBinding companyTypeInputLayout;

  public final LinearLayout containerAuthCompany;

  public final LinearLayout containerAuthCompanyPhoneNumber;

  public final LinearLayout containerDisclaimer;

  public final FrameLayout containerPhoneCountryPicker;

  /**
   * Built from the view with id country_code_picker_container.
   */
  public final CountryCodePickerBinding countryCodePicker;

  public final TextInputBinding numberOfEmployeesInputLayout;

  public final TextInputBinding phoneInputLayout;

  public final MaterialButton signUpButton;

  /**
   * Filled from the view with id space_between_company_type_and_trade.
   */
  public final Space spaceCompanyTypeTrade;

  public final TextView disclaimerText;

  public final TextView recaptchaError;

  public final TextView recaptchaPrivacyNotice;

  public final TextView titleAuthCompany;

  public final TextInputBinding tradeInputLayout;

  private AuthCompanyBinding(
      @NonNull ScrollView rootView,
      @NonNull TwoStateView checkboxAgreement,
      @NonNull TextInputBinding companyInputLayout,
      @NonNull TextInputBinding companyTypeInputLayout,
      @NonNull LinearLayout containerAuthCompany,
      @NonNull LinearLayout containerAuthCompanyPhoneNumber,
      @NonNull LinearLayout containerDisclaimer,
      @NonNull FrameLayout containerPhoneCountryPicker,
      @NonNull CountryCodePickerBinding countryCodePicker,
      @NonNull TextInputBinding numberOfEmployeesInputLayout,
      @NonNull TextInputBinding phoneInputLayout,
      @NonNull MaterialButton signUpButton,
      @NonNull Space spaceCompanyTypeTrade,
      @NonNull TextView disclaimerText,
      @NonNull TextView recaptchaError,
      @NonNull TextView recaptchaPrivacyNotice,
      @NonNull TextView titleAuthCompany,
      @NonNull TextInputBinding tradeInputLayout) {
    this.rootView = rootView;
    this.checkboxAgreement = checkboxAgreement;
    this.companyInputLayout = companyInputLayout;
    this.companyTypeInputLayout = companyTypeInputLayout;
    this.containerAuthCompany = containerAuthCompany;
    this.containerAuthCompanyPhoneNumber = containerAuthCompanyPhoneNumber;
    this.containerDisclaimer = containerDisclaimer;
    this.containerPhoneCountryPicker = containerPhoneCountryPicker;
    this.countryCodePicker = countryCodePicker;
    this.numberOfEmployeesInputLayout = numberOfEmployeesInputLayout;
    this.phoneInputLayout = phoneInputLayout;
    this.signUpButton = signUpButton;
    this.spaceCompanyTypeTrade = spaceCompanyTypeTrade;
    this.disclaimerText = disclaimerText;
    this.recaptchaError = recaptchaError;
    this.recaptchaPrivacyNotice = recaptchaPrivacyNotice;
    this.titleAuthCompany = titleAuthCompany;
    this.tradeInputLayout = tradeInputLayout;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params, but the inflater never attaches the view. It
    // is added below instead, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_auth_company, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so a missing id still throws after the view has
      // already been added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthCompanyBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if both checkbox_agreement and sign_up_button are absent, the search stops here.
      // The exception names checkbox_agreement, since the checks run in this fixed order.
      id = R.id.checkbox_agreement;
      TwoStateView checkboxAgreement = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgreement == null) {
        break missingId;
      }

      id = R.id.company_input_layout;
      View companyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyInputLayout == null) {
        break missingId;
      }
      // Each child binding is made as soon as its view is found. If a later id is missing, the
      // bindings made so far are local and are dropped when the exception is thrown.
      TextInputBinding binding_companyInputLayout = TextInputBinding.bind(companyInputLayout);

      id = R.id.company_type_input_layout;
      View companyTypeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyTypeInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_companyTypeInputLayout = TextInputBinding.bind(companyTypeInputLayout);

      id = R.id.container_auth_company;
      LinearLayout containerAuthCompany = ViewBindings.findChildViewById(rootView, id);
      if (containerAuthCompany == null) {
        break missingId;
      }

      id = R.id.container_auth_company_phone_number;
      LinearLayout containerAuthCompanyPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (containerAuthCompanyPhoneNumber == null) {
        break missingId;
      }

      id = R.id.container_disclaimer;
      LinearLayout containerDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (containerDisclaimer == null) {
        break missingId;
      }

      id = R.id.container_phone_country_picker;
      FrameLayout containerPhoneCountryPicker = ViewBindings.findChildViewById(rootView, id);
      if (containerPhoneCountryPicker == null) {
        break missingId;
      }

      id = R.id.country_code_picker_container;
      View countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }
      // The view found under country_code_picker_container becomes the countryCodePicker binding,
      // which the constructor stores under that field name.
      CountryCodePickerBinding binding_countryCodePicker = CountryCodePickerBinding.bind(countryCodePicker);

      id = R.id.number_of_employees_input_layout;
      View numberOfEmployeesInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberOfEmployeesInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_numberOfEmployeesInputLayout = TextInputBinding.bind(numberOfEmployeesInputLayout);

      id = R.id.phone_input_layout;
      View phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_phoneInputLayout = TextInputBinding.bind(phoneInputLayout);

      id = R.id.sign_up_button;
      MaterialButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.space_between_company_type_and_trade;
      Space spaceCompanyTypeTrade = ViewBindings.findChildViewById(rootView, id);
      if (spaceCompanyTypeTrade == null) {
        break missingId;
      }

      id = R.id.textview_disclaimer;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.textview_recaptcha_error;
      TextView recaptchaError = ViewBindings.findChildViewById(rootView, id);
      if (recaptchaError == null) {
        break missingId;
      }

      id = R.id.textview_recaptcha_privacy_notice_and_terms_of_service;
      TextView recaptchaPrivacyNotice = ViewBindings.findChildViewById(rootView, id);
      if (recaptchaPrivacyNotice == null) {
        break missingId;
      }

      id = R.id.title_auth_company;
      TextView titleAuthCompany = ViewBindings.findChildViewById(rootView, id);
      if (titleAuthCompany == null) {
        break missingId;
      }

      id = R.id.trade_input_layout;
      View tradeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tradeInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_tradeInputLayout = TextInputBinding.bind(tradeInputLayout);

      // Reached only when every lookup above found a view. The cast throws ClassCastException if
      // the bound root is not a ScrollView.
      return new AuthCompanyBinding((ScrollView) rootView, checkboxAgreement,
          binding_companyInputLayout, binding_companyTypeInputLayout, containerAuthCompany,
          containerAuthCompanyPhoneNumber, containerDisclaimer, containerPhoneCountryPicker,
          binding_countryCodePicker, binding_numberOfEmployeesInputLayout, binding_phoneInputLayout,
          signUpButton, spaceCompanyTypeTrade, disclaimerText, recaptchaError,
          recaptchaPrivacyNotice, titleAuthCompany, binding_tradeInputLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If the id
    // is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
