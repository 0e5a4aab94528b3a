/*
 * Inflates or binds a metric length prompt under a LinearLayout root: one meters text field inside
 * a TextInputLayout, plus cancel and next buttons. inflate delegates to bind, which checks four
 * required IDs in order. It throws on the first absent ID and leaves the remaining ones unchecked.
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

public final class MetricLengthPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final EditText editTextMeters;

  @NonNull
  public final TextInputLayout textInputLayoutMeters;

  private MetricLengthPromptBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonNext, @NonNull EditText editTextMeters,
      @NonNull TextInputLayout textInputLayoutMeters) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.editTextMeters = editTextMeters;
    this.textInputLayoutMeters = textInputLayoutMeters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetricLengthPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetricLengthPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets its own root. A given parent is only used for
    // layout params, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_metric_length_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetricLengthPromptBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that the exception after the block reports the view that was
    // actually missing.
    int id;
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      // The forward action here is button_next, whereas the imperial prompt uses a confirm button.
      // Code handling both prompts therefore cannot read one field name from both bindings.
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.edit_text_meters;
      EditText editTextMeters = ViewBindings.findChildViewById(rootView, id);
      if (editTextMeters == null) {
        break missingId;
      }

      id = R.id.text_input_layout_meters;
      TextInputLayout textInputLayoutMeters = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutMeters == null) {
        break missingId;
      }

      return new MetricLengthPromptBinding((LinearLayout) rootView, buttonCancel, buttonNext,
          editTextMeters, textInputLayoutMeters);
    }
    // For example, a layout lacking edit_text_meters breaks with id set to edit_text_meters. The
    // NullPointerException text is then the fixed prefix joined to that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
