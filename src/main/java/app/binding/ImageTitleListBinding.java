/*
 * Binds an already inflated view with a LinearLayout root to its icon, list, list container and
 * title children. There is no inflate method, so the caller supplies the tree. bind looks up each
 * child in a fixed order and stops at the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class ImageTitleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView titleText;

  private ImageTitleListBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout listContainer,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.recyclerView = recyclerView;
    this.listContainer = listContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTitleListBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the absent view. For example,
    // if the icon is found and the list is missing, id is left at R.id.list.
    int id;
    missingId: {
      id = R.id.image_view_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Any other root type throws ClassCastException here,
      // after all four lookups have succeeded.
      return new ImageTitleListBinding((LinearLayout) rootView, icon, recyclerView, listContainer,
          titleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
