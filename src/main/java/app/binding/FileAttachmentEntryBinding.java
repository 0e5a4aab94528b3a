/*
 * Binds the entry_file_attachment layout: the LinearLayout root, which is also exposed as
 * contentLayout, plus an attachment ImageView and a TextView. Only the three-argument inflate is
 * offered, and it delegates to bind, which returns a binding only when both children are found.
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

public final class FileAttachmentEntryBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * This is an alias of the root view, filled by casting rootView in bind.
   */
  public final LinearLayout contentLayout;

  public final ImageView attachmentImage;

  public final TextView attachmentTitle;

  private FileAttachmentEntryBinding(LinearLayout rootView, LinearLayout contentLayout,
      ImageView attachmentImage, TextView attachmentTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.attachmentImage = attachmentImage;
    this.attachmentTitle = attachmentTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FileAttachmentEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here, and the view is added below only when asked. The view
    // passed to bind is therefore always this layout's root, never the parent.
    View root = inflater.inflate(R.layout.entry_file_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FileAttachmentEntryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before any missing-ID check.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.attachment_image;
      ImageView attachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentImage == null) {
        break missingId;
      }

      id = R.id.attachment_title;
      TextView attachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTitle == null) {
        break missingId;
      }

      return new FileAttachmentEntryBinding((LinearLayout) rootView, contentLayout,
          attachmentImage, attachmentTitle);
    }
    // id still holds the lookup that failed, because every break follows the assignment of the ID
    // it checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
