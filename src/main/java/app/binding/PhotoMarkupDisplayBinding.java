/*
 * Binds the photo markup display: a FrameLayout root that stacks a markup view, a placeholder
 * image and a progress bar. Inflation ends in bind, which casts the root once into the container
 * field. It then resolves the three children in a fixed order and throws a NullPointerException
 * naming the first missing id. A returned binding therefore holds every view, and container and
 * getRoot refer to the same FrameLayout.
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
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView;

public final class PhotoMarkupDisplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final PhotoMarkupView photoMarkupView;

  @NonNull
  public final ImageView placeholderImageView;

  @NonNull
  public final ProgressBar progressBar;

  private PhotoMarkupDisplayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull PhotoMarkupView photoMarkupView,
      @NonNull ImageView placeholderImageView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.photoMarkupView = photoMarkupView;
    this.placeholderImageView = placeholderImageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoMarkupDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the root's layout params come from the layout alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoMarkupDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.photo_markup_display_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoMarkupDisplayBinding bind(@NonNull View rootView) {
    int id;
    // The cast comes before the lookups, so a root that is not a FrameLayout fails with
    // ClassCastException rather than the missing-view error.
    FrameLayout container = (FrameLayout) rootView;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      // Order decides the message: with only the progress bar absent, id holds progressBar when
      // the block is left.
      id = R.id.photoMarkupView;
      PhotoMarkupView photoMarkupView = ViewBindings.findChildViewById(rootView, id);
      if (photoMarkupView == null) {
        break missingId;
      }

      id = R.id.placeholderImageView;
      ImageView placeholderImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PhotoMarkupDisplayBinding((FrameLayout) rootView, container, photoMarkupView,
          placeholderImageView, progressBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
