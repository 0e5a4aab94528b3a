/*
 * Binds one selectable entry row: a LinearLayout root, a check mark image and a name text. The
 * container field is the root itself, so callers can reach the row as a layout without calling
 * getRoot. bind throws naming the first child id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class EntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView entryCheckMark;

  @NonNull
  public final TextView name;

  private EntryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView entryCheckMark, @NonNull TextView name) {
    this.rootView = rootView;
    this.container = container;
    this.entryCheckMark = entryCheckMark;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryBinding bind(@NonNull View rootView) {
    int id;
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // before the missing-view check.
    LinearLayout container = (LinearLayout) rootView;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      // The check mark is looked up before the name; if both are absent, the message names
      // entry_check_mark.
      id = R.id.entry_check_mark;
      ImageView entryCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (entryCheckMark == null) {
        break missingId;
      }

      id = R.id.entry_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new EntryBinding((LinearLayout) rootView, container, entryCheckMark, name);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
