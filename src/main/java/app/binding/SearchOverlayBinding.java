/*
 * Binds a layout that is a single plain View with no children to look up, so overlayView and
 * getRoot are the same object and bind needs no cast. It gives a typed handle to that one view,
 * built either by inflation or from an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.cydalio.app.R;

public final class SearchOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View overlayView;

  private SearchOverlayBinding(@NonNull View rootView, @NonNull View overlayView) {
    this.rootView = rootView;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's type is not constrained, so the layout's top-level view can be any View subclass.
    View root = inflater.inflate(R.layout.search_overlay_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOverlayBinding bind(@NonNull View rootView) {
    // A null root is the only failure case; without this check it would produce a binding holding
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View overlayView = rootView;

    return new SearchOverlayBinding(rootView, overlayView);
  }
}
