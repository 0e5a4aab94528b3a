/*
 * Wraps the layout_app_bar_overflow layout so callers get its FrameLayout root and its
 * OverflowView child as typed fields. Both inflate overloads build the view tree and pass it to
 * bind. bind finds the child by id and throws a NullPointerException naming that id when the child
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;
import net.cydalio.widgets.views.OverflowView;

/** View binding for the layout_app_bar_overflow layout. */
public final class AppBarOverflowBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final OverflowView overflowView;

  private AppBarOverflowBinding(
      @NonNull FrameLayout rootView, @NonNull OverflowView overflowView) {
    this.rootView = rootView;
    this.overflowView = overflowView;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarOverflowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarOverflowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout params. The
    // view is added by hand below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_app_bar_overflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarOverflowBinding bind(@NonNull View rootView) {
    int id = R.id.overflow_view;
    OverflowView overflowView = ViewBindings.findChildViewById(rootView, id);
    if (overflowView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the bound root is not a FrameLayout.
    return new AppBarOverflowBinding((FrameLayout) rootView, overflowView);
  }
}
