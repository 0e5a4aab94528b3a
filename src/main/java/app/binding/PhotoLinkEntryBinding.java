/*
 * Binds the entry_photo_link layout, whose ConstraintLayout root holds an icon, a title, a status
 * text and a metadata text, plus a separate ConstraintLayout container. The three-argument inflate
 * delegates to bind, which checks five child IDs in a fixed order. If several views are missing,
 * only the earliest one in that order is reported.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class PhotoLinkEntryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView photoLinkIcon;

  public final TextView photoLinkMetadata;

  /**
   * This is a child looked up by photo_link_metadata_container, separate from the root returned by
   * getRoot.
   */
  public final ConstraintLayout metadataContainer;

  public final TextView photoLinkStatus;

  public final TextView photoLinkTitle;

  private PhotoLinkEntryBinding(ConstraintLayout rootView, ImageView photoLinkIcon,
      TextView photoLinkMetadata, ConstraintLayout metadataContainer, TextView photoLinkStatus,
      TextView photoLinkTitle) {
    this.rootView = rootView;
    this.photoLinkIcon = photoLinkIcon;
    this.photoLinkMetadata = photoLinkMetadata;
    this.metadataContainer = metadataContainer;
    this.photoLinkStatus = photoLinkStatus;
    this.photoLinkTitle = photoLinkTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PhotoLinkEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching, so root is the layout's own root. Passing
    // attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.entry_photo_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoLinkEntryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.photo_link_icon;
      ImageView photoLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoLinkIcon == null) {
        break missingId;
      }

      id = R.id.photo_link_metadata;
      TextView photoLinkMetadata = ViewBindings.findChildViewById(rootView, id);
      if (photoLinkMetadata == null) {
        break missingId;
      }

      id = R.id.photo_link_metadata_container;
      // findChildViewById is generic, so a view with this ID of another type fails with
      // ClassCastException at this assignment instead of reaching the missing-ID path.
      ConstraintLayout metadataContainer = ViewBindings.findChildViewById(rootView, id);
      if (metadataContainer == null) {
        break missingId;
      }

      id = R.id.photo_link_status;
      TextView photoLinkStatus = ViewBindings.findChildViewById(rootView, id);
      if (photoLinkStatus == null) {
        break missingId;
      }

      id = R.id.photo_link_title;
      TextView photoLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoLinkTitle == null) {
        break missingId;
      }

      // The root cast comes last, after all five lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new PhotoLinkEntryBinding((ConstraintLayout) rootView, photoLinkIcon,
          photoLinkMetadata, metadataContainer, photoLinkStatus, photoLinkTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
