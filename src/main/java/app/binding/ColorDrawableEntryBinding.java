/*
 * Binds the entry_color_drawable_with_desc layout to typed fields: an ImageView, a TextView and
 * the LinearLayout root. Both inflate overloads end in bind, which looks up each child by ID and
 * either returns a complete binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class ColorDrawableEntryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView colorDrawableView;

  /**
   * This is the same object as the root view, because bind casts rootView instead of looking up a
   * child.
   */
  public final LinearLayout contentLayout;

  public final TextView descriptionText;

  private ColorDrawableEntryBinding(LinearLayout rootView, ImageView colorDrawableView, LinearLayout contentLayout,
      TextView descriptionText) {
    this.rootView = rootView;
    this.colorDrawableView = colorDrawableView;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ColorDrawableEntryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ColorDrawableEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and the returned view is
    // the layout's own root. When attachToParent is true, parent must be non-null for the addView
    // call below.
    View root = inflater.inflate(R.layout.entry_color_drawable_with_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ColorDrawableEntryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.color_drawable_view;
      ImageView colorDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (colorDrawableView == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a root that is not a LinearLayout throws
      // ClassCastException only once color_drawable_view has been found.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.description_view;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new ColorDrawableEntryBinding((LinearLayout) rootView, colorDrawableView,
          contentLayout, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
