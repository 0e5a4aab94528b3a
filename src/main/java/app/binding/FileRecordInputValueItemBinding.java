/*
 * Gives typed access to the file_record_input_value_item layout: a LinearLayout root, also held as
 * contentLayout, an icon ImageView and a name TextView. Callers can inflate through either
 * overload or bind an existing view. bind resolves iconView and then nameView, and throws on the
 * first one that is absent.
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

public final class FileRecordInputValueItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final ImageView iconView;

  public final TextView nameView;

  private FileRecordInputValueItemBinding(LinearLayout rootView, LinearLayout contentLayout,
      ImageView iconView, TextView nameView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.nameView = nameView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FileRecordInputValueItemBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the inflater cannot give the root layout params and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static FileRecordInputValueItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_record_input_value_item, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FileRecordInputValueItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // contentLayout is the root itself; a root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      return new FileRecordInputValueItemBinding((LinearLayout) rootView, contentLayout, iconView,
          nameView);
    }
    // This is reached only through a break, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
