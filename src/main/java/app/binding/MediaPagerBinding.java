/*
 * Inflates layout_media_pager and exposes its RelativeLayout root, also as container, plus the
 * ViewPager child. inflate creates the tree without attaching it, optionally adds it to parent,
 * and passes it to bind. bind needs only the view_pager id to be present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import net.cydalio.app.R;

public final class MediaPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ViewPager pager;

  private MediaPagerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.container = container;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the new root rather than parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.layout_media_pager, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, cast before the lookup. A root of a different type throws
      // ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.view_pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new MediaPagerBinding((RelativeLayout) rootView, container, pager);
    }
    // The only id that can reach here is R.id.view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
