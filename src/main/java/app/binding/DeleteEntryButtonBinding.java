/*
 * Wraps a layout whose root is itself a single Button, so the binding holds that one view twice:
 * as the root from getRoot and as deleteButton. bind only casts the root and looks up no children,
 * so it can never report a view as missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.cydalio.app.R;

public final class DeleteEntryButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button deleteButton;

  private DeleteEntryButtonBinding(@NonNull Button rootView, @NonNull Button deleteButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteEntryButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteEntryButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params. Attaching is done by hand below, which
    // throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.delete_entry_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteEntryButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button deleteButton = (Button) rootView;

    return new DeleteEntryButtonBinding((Button) rootView, deleteButton);
  }
}
