/*
 * Binds a LinearLayout holding a TwoStateView and its description text. Only bind is provided, so
 * callers pass an already inflated root. A missing child aborts with a NullPointerException naming
 * its id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;
import net.cydalio.widgets.views.TwoStateView;

public final class TwoStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TwoStateView twoState;

  /**
   * Takes twoState before description, the reverse of the field declarations. bind passes them in
   * this constructor order.
   */
  private TwoStateBinding(@NonNull LinearLayout rootView, @NonNull TwoStateView twoState,
      @NonNull TextView description) {
    this.rootView = rootView;
    this.twoState = twoState;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoStateBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child to report its id.
    int id;
    missingId: {
      id = R.id.two_state_view;
      // A view under two_state_view that is not a TwoStateView throws ClassCastException at this
      // assignment.
      TwoStateView twoState = ViewBindings.findChildViewById(rootView, id);
      if (twoState == null) {
        break missingId;
      }

      id = R.id.two_state_view_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new TwoStateBinding((LinearLayout) rootView, twoState, description);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
