/*
 * Binds the entry_task layout: a ConstraintLayout root, also exposed as contentLayout, holding a
 * task image, a title, a metadata text, an option icon and a QR link icon. Only the three-argument
 * inflate exists. It and direct callers of bind go through the same checks: bind resolves five IDs
 * in order and throws on the first missing one.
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

public final class TaskEntryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * This is an alias for the root, set from the cast of rootView rather than from a lookup.
   */
  public final ConstraintLayout contentLayout;

  public final ImageView taskImage;

  public final TextView taskMetadata;

  public final ImageView taskOption;

  public final ImageView taskQrLinkIcon;

  public final TextView taskTitle;

  private TaskEntryBinding(ConstraintLayout rootView, ConstraintLayout contentLayout, ImageView taskImage,
      TextView taskMetadata, ImageView taskOption, ImageView taskQrLinkIcon, TextView taskTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.taskImage = taskImage;
    this.taskMetadata = taskMetadata;
    this.taskOption = taskOption;
    this.taskQrLinkIcon = taskQrLinkIcon;
    this.taskTitle = taskTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TaskEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the inflater returns this layout's root, not parent. addView below
    // attaches it only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.entry_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TaskEntryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Casting before the lookups makes a wrong root type fail with ClassCastException ahead of
      // any missing-ID check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.task_image;
      ImageView taskImage = ViewBindings.findChildViewById(rootView, id);
      if (taskImage == null) {
        break missingId;
      }

      id = R.id.task_metadata;
      TextView taskMetadata = ViewBindings.findChildViewById(rootView, id);
      if (taskMetadata == null) {
        break missingId;
      }

      id = R.id.task_option;
      // task_option and task_qr_link_icon are both ImageViews, so each assignment fails with
      // ClassCastException if its ID names a view of another type.
      ImageView taskOption = ViewBindings.findChildViewById(rootView, id);
      if (taskOption == null) {
        break missingId;
      }

      id = R.id.task_qr_link_icon;
      ImageView taskQrLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskQrLinkIcon == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      return new TaskEntryBinding((ConstraintLayout) rootView, contentLayout, taskImage,
          taskMetadata, taskOption, taskQrLinkIcon, taskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
