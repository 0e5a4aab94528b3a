/*
 * Binds the entry_record_value_desc layout: a ConstraintLayout root, also exposed as
 * contentLayout, with a description icon and a description text. inflate builds the view tree and
 * passes it to bind, which returns a binding only when both children exist under the root.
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

public final class RecordValueDescEntryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * This is the same instance as the root; bind takes it from the cast of rootView.
   */
  public final ConstraintLayout contentLayout;

  public final ImageView descIcon;

  public final TextView descText;

  private RecordValueDescEntryBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      ImageView descIcon, TextView descText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.descIcon = descIcon;
    this.descText = descText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecordValueDescEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the returned view is this layout's root and not the parent. The
    // parent receives it through addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.entry_record_value_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecordValueDescEntryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Casting first means a root of another type fails with ClassCastException before either ID
      // is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.record_value_desc_icon;
      ImageView descIcon = ViewBindings.findChildViewById(rootView, id);
      if (descIcon == null) {
        break missingId;
      }

      id = R.id.record_value_desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      return new RecordValueDescEntryBinding((ConstraintLayout) rootView, contentLayout, descIcon,
          descText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
