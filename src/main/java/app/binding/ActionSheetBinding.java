/*
 * Holds typed references to the views of the action sheet layout: a root LinearLayout, a
 * horizontal RecyclerView and a nested vertical-list binding. Both inflate methods end in bind,
 * and callers can also call bind on a root that is already inflated. bind looks up each required
 * child by id and throws if one is absent, so a returned instance always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class ActionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView horizontalList;

  @NonNull
  public final VerticalListBinding verticalListBinding;

  private ActionSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView horizontalList, @NonNull VerticalListBinding verticalListBinding) {
    this.rootView = rootView;
    this.horizontalList = horizontalList;
    this.verticalListBinding = verticalListBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against any container.
   */
  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then attached by hand below, so a true
    // attachToParent needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.action_sheet_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSheetBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so the exception names the first missing view; for
    // example, if the horizontal list is found but the container is not, the message names
    // vertical_list_container.
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      id = R.id.action_sheet_horizontal_list;
      RecyclerView horizontalList = ViewBindings.findChildViewById(rootView, id);
      if (horizontalList == null) {
        break missingId;
      }

      id = R.id.vertical_list_container;
      View verticalListBinding = ViewBindings.findChildViewById(rootView, id);
      if (verticalListBinding == null) {
        break missingId;
      }
      // Delegates to VerticalListBinding, which needs its own list inside the container and throws
      // with that inner id if the list is absent.
      VerticalListBinding binding_verticalListBinding = VerticalListBinding.bind(verticalListBinding);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActionSheetBinding((LinearLayout) rootView, horizontalList,
          binding_verticalListBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
