/*
 * Binds the actionable media layout: a FrameLayout root that holds an icon, an image and a
 * progress bar. Inflation always goes through bind, which resolves the three children in order. It
 * throws a NullPointerException naming the first id it cannot find, so a built instance never
 * holds a null view.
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

public final class ActionableMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionableMediaIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  private ActionableMediaBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView actionableMediaIcon, @NonNull ImageView imageView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionableMediaIcon = actionableMediaIcon;
    this.imageView = imageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionableMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionableMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is a separate step, so
    // the same path serves both attach modes.
    View root = inflater.inflate(R.layout.actionable_media_display_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionableMediaBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the message below can report it; with the icon and image
    // present but no progress bar, it names progress_bar.
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      id = R.id.actionable_media_icon;
      ImageView actionableMediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionableMediaIcon == null) {
        break missingId;
      }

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

      // The cast requires the layout's top-level view to be a FrameLayout.
      return new ActionableMediaBinding((FrameLayout) rootView, actionableMediaIcon, imageView,
          progressBar);
    }
    // getResourceName turns the numeric id back into its resource name so the message is readable.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
