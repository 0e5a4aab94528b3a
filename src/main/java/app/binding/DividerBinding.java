/*
 * Wraps a view that must itself be a DividerView. bind casts the root and stores it as both
 * rootView and divider.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.cydalio.widgets.views.DividerView;

public final class DividerBinding implements ViewBinding {
  @NonNull
  private final DividerView rootView;

  @NonNull
  public final DividerView divider;

  private DividerBinding(@NonNull DividerView rootView, @NonNull DividerView divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public DividerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message rootView, before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: divider and rootView are the same object, and a root that is not a
    // DividerView throws ClassCastException.
    DividerView divider = (DividerView) rootView;

    return new DividerBinding((DividerView) rootView, divider);
  }
}
