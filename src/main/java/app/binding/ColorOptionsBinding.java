/*
 * Wraps a LinearLayout whose single required child is a RecyclerView of color options; it binds
 * only views that are already inflated and has no inflate method.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class ColorOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView colorOptions;

  private ColorOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView colorOptions) {
    this.rootView = rootView;
    this.colorOptions = colorOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorOptionsBinding bind(@NonNull View rootView) {
    // With one child there is no labelled block: a missing list throws at once, naming
    // recycler_view_color_options.
    int id = R.id.recycler_view_color_options;
    RecyclerView colorOptions = ViewBindings.findChildViewById(rootView, id);
    if (colorOptions == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root must be a LinearLayout for this cast to succeed.
    return new ColorOptionsBinding((LinearLayout) rootView, colorOptions);
  }
}
