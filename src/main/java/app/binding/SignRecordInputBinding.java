/*
 * Binds a row that shows a description text and a signature text under a ConstraintLayout root.
 * Only the inflate that takes a parent exists, so the row is always inflated against a container.
 * bind resolves both texts in order and throws naming the first missing id.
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

public final class SignRecordInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView signature;

  private SignRecordInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView signature) {
    this.rootView = rootView;
    this.description = description;
    this.signature = signature;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignRecordInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params, but attaches only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.auto_generated_sign_record_input_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignRecordInputBinding bind(@NonNull View rootView) {
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      // The description is looked up first, so if both texts are missing the message names
      // textview_description.
      id = R.id.textview_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.textview_signature;
      TextView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new SignRecordInputBinding((ConstraintLayout) rootView, description, signature);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
