/*
 * Binds a row made of a checkbox view and a title text under a ConstraintLayout root. There is no
 * inflate overload without a parent, and parent is marked non-null, so rows are always inflated
 * against an existing container. bind then resolves both children or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;
import net.cydalio.widgets.views.CheckboxView;

public final class CheckboxTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckboxView checkbox;

  @NonNull
  public final TextView title;

  private CheckboxTitleBinding(@NonNull ConstraintLayout rootView, @NonNull CheckboxView checkbox,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxTitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row layout params of that parent's
    // type, while adding it stays with the caller or the step below.
    View root = inflater.inflate(R.layout.adapter_delegate_title_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxTitleBinding bind(@NonNull View rootView) {
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      // The checkbox is looked up first, so if both views are missing the message names checkbox.
      id = R.id.checkbox;
      CheckboxView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws.
      return new CheckboxTitleBinding((ConstraintLayout) rootView, checkbox, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
