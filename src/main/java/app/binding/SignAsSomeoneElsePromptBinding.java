/*
 * Binds the dialog_sign_as_someone_else_prompt layout: a LinearLayout root with an EditText, a
 * TextInputLayout, and cancel and next buttons. Callers can inflate it with or without a parent.
 * bind checks the four IDs in order and builds the binding only when all of them resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.cydalio.app.R;

public final class SignAsSomeoneElsePromptBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * This is looked up by add_signature_text_field independently of nameInputLayout; nothing here
   * checks whether one sits inside the other.
   */
  public final EditText signatureTextField;

  public final Button cancelButton;

  public final Button nextButton;

  public final TextInputLayout nameInputLayout;

  private SignAsSomeoneElsePromptBinding(LinearLayout rootView, EditText signatureTextField,
      Button cancelButton, Button nextButton, TextInputLayout nameInputLayout) {
    this.rootView = rootView;
    this.signatureTextField = signatureTextField;
    this.cancelButton = cancelButton;
    this.nextButton = nextButton;
    this.nameInputLayout = nameInputLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SignAsSomeoneElsePromptBinding inflate(LayoutInflater inflater) {
    // This inflates with a null parent and no attachment, leaving the root without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  public static SignAsSomeoneElsePromptBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; addView below does so only on request. As a result, bind always
    // receives the LinearLayout root rather than parent.
    View root = inflater.inflate(R.layout.dialog_sign_as_someone_else_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignAsSomeoneElsePromptBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.add_signature_text_field;
      EditText signatureTextField = ViewBindings.findChildViewById(rootView, id);
      if (signatureTextField == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      // A view with ID button_cancel that is not a Button fails here with ClassCastException, not
      // with the missing-ID exception.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.text_input_layout_name;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      // The root cast is deferred to the end, so all four lookups run before a wrong root type is
      // detected.
      return new SignAsSomeoneElsePromptBinding((LinearLayout) rootView, signatureTextField,
          cancelButton, nextButton, nameInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
