/*
 * Binds a layout whose root is the DividerView itself. The same view is stored as rootView and as
 * divider, with no child search.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.cydalio.widgets.views.DividerView;

public final class DividerViewBinding implements ViewBinding {
  @NonNull
  private final DividerView rootView;

  @NonNull
  public final DividerView divider;

  private DividerViewBinding(@NonNull DividerView rootView, @NonNull DividerView divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public DividerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerViewBinding bind(@NonNull View rootView) {
    // Null input throws NullPointerException with the message rootView before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException results if the root is any other view type.
    DividerView divider = (DividerView) rootView;

    return new DividerViewBinding((DividerView) rootView, divider);
  }
}
