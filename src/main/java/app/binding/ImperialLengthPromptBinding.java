/*
 * Inflates or binds a prompt layout under a LinearLayout root: feet and inches text fields, each
 * wrapped in a TextInputLayout, plus cancel and confirm buttons. Both inflate overloads end in
 * bind, which looks up six required children in a fixed order. It stops at the first missing one
 * and throws an exception naming its ID. The fields are final, so one binding instance always
 * refers to the views it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.cydalio.app.R;

public final class ImperialLengthPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final EditText editTextFeet;

  @NonNull
  public final EditText editTextInches;

  @NonNull
  public final TextInputLayout textInputLayoutFeet;

  @NonNull
  public final TextInputLayout textInputLayoutInches;

  private ImperialLengthPromptBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonConfirm, @NonNull EditText editTextFeet,
      @NonNull EditText editTextInches, @NonNull TextInputLayout textInputLayoutFeet,
      @NonNull TextInputLayout textInputLayoutInches) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.editTextFeet = editTextFeet;
    this.editTextInches = editTextInches;
    this.textInputLayoutFeet = textInputLayoutFeet;
    this.textInputLayoutInches = textInputLayoutInches;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImperialLengthPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImperialLengthPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that bind receives the inflated root itself rather than
    // parent. A given parent only supplies layout params, and attachment happens below. If
    // attachToParent is true while parent is null, addView throws.
    View root = inflater.inflate(R.layout.dialog_imperial_length_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImperialLengthPromptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // button_cancel is the same ID that the metric prompt binding looks up, so both layouts
      // share that resource name.
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.edit_text_feet;
      EditText editTextFeet = ViewBindings.findChildViewById(rootView, id);
      if (editTextFeet == null) {
        break missingId;
      }

      id = R.id.edit_text_inches;
      EditText editTextInches = ViewBindings.findChildViewById(rootView, id);
      if (editTextInches == null) {
        break missingId;
      }

      id = R.id.text_input_layout_feet;
      TextInputLayout textInputLayoutFeet = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutFeet == null) {
        break missingId;
      }

      id = R.id.text_input_layout_inches;
      TextInputLayout textInputLayoutInches = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutInches == null) {
        break missingId;
      }

      // The root cast comes last, after every child is found. A wrong root type therefore surfaces
      // as ClassCastException only when all six IDs are present.
      return new ImperialLengthPromptBinding((LinearLayout) rootView, buttonCancel, buttonConfirm,
          editTextFeet, editTextInches, textInputLayoutFeet, textInputLayoutInches);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
