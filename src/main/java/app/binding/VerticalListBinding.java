/*
 * Wraps a LinearLayout container around one RecyclerView, bound from an already inflated view, as
 * ActionSheetBinding does for its vertical list container.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class VerticalListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  private VerticalListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalListBinding bind(@NonNull View rootView) {
    // A missing list throws at once, naming action_sheet_vertical_list; ActionSheetBinding passes
    // this error on when its container lacks the list.
    int id = R.id.action_sheet_vertical_list;
    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
    if (list == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires the container to be a LinearLayout.
    return new VerticalListBinding((LinearLayout) rootView, list);
  }
}
