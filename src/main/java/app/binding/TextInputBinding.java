/*
 * Binds an existing TextInputLayout root to its input_entry field; the root is also exposed as
 * container. There is no inflate method, so the tree comes from the caller.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.cydalio.app.R;

public final class TextInputBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText inputEntry;

  @NonNull
  public final TextInputLayout container;

  private TextInputBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText inputEntry, @NonNull TextInputLayout container) {
    this.rootView = rootView;
    this.inputEntry = inputEntry;
    this.container = container;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input_entry;
      // The only required child. If it is missing, control breaks to the exception naming
      // input_entry.
      TextInputEditText inputEntry = ViewBindings.findChildViewById(rootView, id);
      if (inputEntry == null) {
        break missingId;
      }

      // Checked after the child lookup, so a root of another type with input_entry present fails
      // with ClassCastException here.
      TextInputLayout container = (TextInputLayout) rootView;

      return new TextInputBinding((TextInputLayout) rootView, inputEntry, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
