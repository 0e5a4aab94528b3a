package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.cydalio.app.R;

/**
 * Binds a text-input field whose root is the TextInputLayout and whose one required child is the
 * edit text inside it. inputLayout and getRoot return the same view, and bind throws naming
 * input_entry if the edit text is missing.
 */
public final class InputEntryBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText inputEntry;

  @NonNull
  public final TextInputLayout inputLayout;

  private InputEntryBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText inputEntry, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.inputEntry = inputEntry;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputEntryBinding bind(@NonNull View rootView) {
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      id = R.id.input_entry;
      TextInputEditText inputEntry = ViewBindings.findChildViewById(rootView, id);
      if (inputEntry == null) {
        break missingId;
      }

      // The root cast runs only after the child is found, so a missing edit text is reported as a
      // NullPointerException even when the root type is also wrong.
      TextInputLayout inputLayout = (TextInputLayout) rootView;

      return new InputEntryBinding((TextInputLayout) rootView, inputEntry, inputLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
