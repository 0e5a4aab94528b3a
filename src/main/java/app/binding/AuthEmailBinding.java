/*
 * Wraps the layout_auth_email layout, whose root is a ScrollView, so callers get typed fields for
 * its text views, button, seven Space views and four included input groups. The input groups are
 * stored as child bindings: three TextInputBinding and one InputEntryBinding. Either inflate
 * overload builds the view tree and hands it to bind. bind performs sixteen lookups beneath the
 * root in alphabetical order of the id names and throws a NullPointerException naming the first id
 * it cannot find. Only bind calls the private constructor, and only after every lookup has
 * succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/** View binding for the layout_auth_email layout. */
public final class AuthEmailBinding implements ViewBinding {
  /**
   * Root of the layout, cast to ScrollView in bind and returned by getRoot.
   */
  private final ScrollView rootView;

  public final LinearLayout authEmailContainer;

  /**
   * Filled from the view with id button_continue.
   */
  public final MaterialButton continueButton;

  /**
   * Holds the TextInputBinding built from the view with id email_container, not that view itself.
   */
  public final TextInputBinding emailContainer;

  public final TextView enterEmailSubtitle;

  public final TextInputBinding firstNameInputLayout;

  public final TextInputBinding lastNameInputLayout;

  public final TextView loginTitle;

  /**
   * Unlike the other three input groups, this one is bound through InputEntryBinding, so its inner
   * views follow that binding's fields.
   */
  public final InputEntryBinding passwordContainer;

  /**
   * The seven Space fields are each looked up by their own space_between_* id. A layout that drops
   * any of them makes bind throw, even though they hold no content.
   */
  public final Space spaceButtonDisclaimer;

  public final Space spaceEmailPassword;

  public final Space spaceFirstLastName;

  public final Space spaceLastEmail;

  public final Space spacePasswordButton;

  public final Space spaceSubtitleEmail;

  public final Space spaceTitleSubtitle;

  public final TextView disclaimerText;

  private AuthEmailBinding(
      @NonNull ScrollView rootView,
      @NonNull LinearLayout authEmailContainer,
      @NonNull MaterialButton continueButton,
      @NonNull TextInputBinding emailContainer,
      @NonNull TextView enterEmailSubtitle,
      @NonNull TextInputBinding firstNameInputLayout,
      @NonNull TextInputBinding lastNameInputLayout,
      @NonNull TextView loginTitle,
      @NonNull InputEntryBinding passwordContainer,
      @NonNull Space spaceButtonDisclaimer,
      @NonNull Space spaceEmailPassword,
      @NonNull Space spaceFirstLastName,
      @NonNull Space spaceLastEmail,
      @NonNull Space spacePasswordButton,
      @NonNull Space spaceSubtitleEmail,
      @NonNull Space spaceTitleSubtitle,
      @NonNull TextView disclaimerText) {
    this.rootView = rootView;
    this.authEmailContainer = authEmailContainer;
    this.continueButton = continueButton;
    this.emailContainer = emailContainer;
    this.enterEmailSubtitle = enterEmailSubtitle;
    this.firstNameInputLayout = firstNameInputLayout;
    this.lastNameInputLayout = lastNameInputLayout;
    this.loginTitle = loginTitle;
    this.passwordContainer = passwordContainer;
    this.spaceButtonDisclaimer = spaceButtonDisclaimer;
    this.spaceEmailPassword = spaceEmailPassword;
    this.spaceFirstLastName = spaceFirstLastName;
    this.spaceLastEmail = spaceLastEmail;
    this.spacePasswordButton = spacePasswordButton;
    this.spaceSubtitleEmail = spaceSubtitleEmail;
    this.spaceTitleSubtitle = spaceTitleSubtitle;
    this.disclaimerText = disclaimerText;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthEmailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params here, but the view is never attached by the
    // inflater. It is attached below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_auth_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthEmailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: with both auth_email_container and textview_disclaimer missing, the first check
      // fails here. The exception names auth_email_container.
      id = R.id.auth_email_container;
      LinearLayout authEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (authEmailContainer == null) {
        break missingId;
      }

      id = R.id.button_continue;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.email_container;
      View emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }
      // The child binding is built as soon as its view is found, before the remaining lookups run.
      TextInputBinding binding_emailContainer = TextInputBinding.bind(emailContainer);

      id = R.id.enter_your_email_subtitle_view;
      TextView enterEmailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (enterEmailSubtitle == null) {
        break missingId;
      }

      id = R.id.first_name_input_layout;
      View firstNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_firstNameInputLayout = TextInputBinding.bind(firstNameInputLayout);

      id = R.id.last_name_input_layout;
      View lastNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInputLayout == null) {
        break missingId;
      }
      TextInputBinding binding_lastNameInputLayout = TextInputBinding.bind(lastNameInputLayout);

      id = R.id.login_title_view;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.password_container;
      View passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }
      // The password group goes through InputEntryBinding.bind rather than TextInputBinding.bind,
      // unlike the other input groups.
      InputEntryBinding binding_passwordContainer = InputEntryBinding.bind(passwordContainer);

      id = R.id.space_between_button_and_disclaimer;
      Space spaceButtonDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (spaceButtonDisclaimer == null) {
        break missingId;
      }

      id = R.id.space_between_email_and_password;
      Space spaceEmailPassword = ViewBindings.findChildViewById(rootView, id);
      if (spaceEmailPassword == null) {
        break missingId;
      }

      id = R.id.space_between_firstname_and_lastname;
      Space spaceFirstLastName = ViewBindings.findChildViewById(rootView, id);
      if (spaceFirstLastName == null) {
        break missingId;
      }

      id = R.id.space_between_lastname_and_email;
      Space spaceLastEmail = ViewBindings.findChildViewById(rootView, id);
      if (spaceLastEmail == null) {
        break missingId;
      }

      id = R.id.space_between_password_and_button;
      Space spacePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (spacePasswordButton == null) {
        break missingId;
      }

      id = R.id.space_between_subtitle_and_email;
      Space spaceSubtitleEmail = ViewBindings.findChildViewById(rootView, id);
      if (spaceSubtitleEmail == null) {
        break missingId;
      }

      id = R.id.space_between_title_and_subtitle;
      Space spaceTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceTitleSubtitle == null) {
        break missingId;
      }

      // This textview_disclaimer id also appears in the layout_auth_company binding. Each binding
      // searches only beneath its own root, so the two lookups do not interfere.
      id = R.id.textview_disclaimer;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view. The cast throws ClassCastException if
      // the bound root is not a ScrollView.
      return new AuthEmailBinding((ScrollView) rootView, authEmailContainer, continueButton,
          binding_emailContainer, enterEmailSubtitle, binding_firstNameInputLayout,
          binding_lastNameInputLayout, loginTitle, binding_passwordContainer, spaceButtonDisclaimer,
          spaceEmailPassword, spaceFirstLastName, spaceLastEmail, spacePasswordButton,
          spaceSubtitleEmail, spaceTitleSubtitle, disclaimerText);
    }
    // getResourceName turns the failing id into its full resource name for the message, or throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
