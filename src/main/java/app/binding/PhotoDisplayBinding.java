/*
 * Inflates photo_display_ui and exposes its FrameLayout root, also as container, together with an
 * image view, a progress bar and a RestrictiveZoomPanLayout. inflate creates the tree unattached,
 * attaches it only on request, and then calls bind. bind looks up the three child ids in order and
 * throws, naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout;

public final class PhotoDisplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RestrictiveZoomPanLayout zoomPanLayout;

  private PhotoDisplayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull RestrictiveZoomPanLayout zoomPanLayout) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.zoomPanLayout = zoomPanLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the inflated root rather than parent; parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.photo_display_ui, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as container. A root that is not a FrameLayout throws ClassCastException
      // before any lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.zoom_pan_layout;
      // The result is assigned as RestrictiveZoomPanLayout, so a view with this id but of another
      // class fails with ClassCastException rather than the missing-id message.
      RestrictiveZoomPanLayout zoomPanLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanLayout == null) {
        break missingId;
      }

      return new PhotoDisplayBinding((FrameLayout) rootView, container, imageView, progressBar,
          zoomPanLayout);
    }
    // id is the one whose lookup failed. With image_view present but progress_bar absent, the
    // message names progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
