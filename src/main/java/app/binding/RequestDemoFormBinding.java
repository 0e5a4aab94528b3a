/*
 * Binds the dialog_request_demo_form layout, a ScrollView holding a request button, a header, a
 * description, a code text, a container LinearLayout and six included sub-layouts. Five of the
 * includes are wrapped with TextInputBinding.bind and one with CountryCodePickerBinding.bind, so
 * those fields hold nested bindings rather than views. bind finds each child in a fixed order and
 * binds each include as soon as it is found. A nested bind that fails stops the process before any
 * later ID is looked up. Both inflate overloads end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.cydalio.app.R;

public final class RequestDemoFormBinding implements ViewBinding {
  private final ScrollView rootView;

  public final MaterialButton requestDemoButton;

  /**
   * This is a nested binding for the include found by company_layout, built by
   * TextInputBinding.bind on that view.
   */
  public final TextInputBinding companyLayout;

  public final LinearLayout containerLayout;

  /**
   * This is a nested binding produced by CountryCodePickerBinding.bind from the view found by
   * country_code_layout.
   */
  public final CountryCodePickerBinding countryCodeLayout;

  public final TextView description;

  public final TextInputBinding firstNameLayout;

  public final TextView header;

  public final TextInputBinding lastNameLayout;

  public final TextInputBinding numberOfEmployeesLayout;

  public final TextInputBinding phoneLayout;

  public final TextView textViewCode;

  private RequestDemoFormBinding(ScrollView rootView, MaterialButton requestDemoButton,
      TextInputBinding companyLayout, LinearLayout containerLayout,
      CountryCodePickerBinding countryCodeLayout, TextView description,
      TextInputBinding firstNameLayout, TextView header, TextInputBinding lastNameLayout,
      TextInputBinding numberOfEmployeesLayout, TextInputBinding phoneLayout, TextView textViewCode) {
    this.rootView = rootView;
    this.requestDemoButton = requestDemoButton;
    this.companyLayout = companyLayout;
    this.containerLayout = containerLayout;
    this.countryCodeLayout = countryCodeLayout;
    this.description = description;
    this.firstNameLayout = firstNameLayout;
    this.header = header;
    this.lastNameLayout = lastNameLayout;
    this.numberOfEmployeesLayout = numberOfEmployeesLayout;
    this.phoneLayout = phoneLayout;
    this.textViewCode = textViewCode;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static RequestDemoFormBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the form is not attached and the inflater creates no layout params
    // for the root.
    return inflate(inflater, null, false);
  }

  public static RequestDemoFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so the returned view is the ScrollView root.
    // It is added to parent afterward only when attachToParent is true, and in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_request_demo_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RequestDemoFormBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_request_demo;
      MaterialButton requestDemoButton = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoButton == null) {
        break missingId;
      }

      id = R.id.company_layout;
      // This is looked up as a plain View because it is handed to TextInputBinding.bind instead of
      // being stored directly.
      View companyLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }
      // The include is bound immediately, so any exception from the nested bind propagates from
      // here and the remaining IDs are never checked.
      TextInputBinding binding_companyLayout = TextInputBinding.bind(companyLayout);

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.country_code_layout;
      View countryCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeLayout == null) {
        break missingId;
      }
      // This follows the same pattern as the text inputs: the found view becomes the root of a
      // CountryCodePickerBinding.
      CountryCodePickerBinding binding_countryCodeLayout = CountryCodePickerBinding.bind(countryCodeLayout);

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      View firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }
      TextInputBinding binding_firstNameLayout = TextInputBinding.bind(firstNameLayout);

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      View lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }
      TextInputBinding binding_lastNameLayout = TextInputBinding.bind(lastNameLayout);

      id = R.id.number_of_employees_layout;
      View numberOfEmployeesLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberOfEmployeesLayout == null) {
        break missingId;
      }
      TextInputBinding binding_numberOfEmployeesLayout = TextInputBinding.bind(numberOfEmployeesLayout);

      id = R.id.phone_layout;
      View phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }
      TextInputBinding binding_phoneLayout = TextInputBinding.bind(phoneLayout);

      id = R.id.text_view_code;
      TextView textViewCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewCode == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, so a root of another type throws ClassCastException
      // after all eleven lookups have succeeded.
      return new RequestDemoFormBinding((ScrollView) rootView, requestDemoButton,
          binding_companyLayout, containerLayout, binding_countryCodeLayout, description,
          binding_firstNameLayout, header, binding_lastNameLayout, binding_numberOfEmployeesLayout,
          binding_phoneLayout, textViewCode);
    }
    // id names the last lookup attempted, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
