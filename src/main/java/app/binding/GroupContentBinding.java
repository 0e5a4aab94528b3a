/*
 * Binds an already inflated group layout and offers no inflate overloads, so callers must supply a
 * view whose root is a LinearLayout. Inside a labeled block, bind resolves five required children
 * by ID and leaves the block at the first one that is absent. It then turns the ID it was checking
 * into an exception message. The root is exposed both through getRoot and as container.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class GroupContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView groupContent;

  @NonNull
  public final LinearLayout groupContentHolder;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final RelativeLayout textGroup;

  private GroupContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView contentImage,
      @NonNull LinearLayout container, @NonNull TextView groupContent,
      @NonNull LinearLayout groupContentHolder, @NonNull TextView groupTitle,
      @NonNull RelativeLayout textGroup) {
    this.rootView = rootView;
    this.contentImage = contentImage;
    this.container = container;
    this.groupContent = groupContent;
    this.groupContentHolder = groupContentHolder;
    this.groupTitle = groupTitle;
    this.textGroup = textGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupContentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break, it names the first missing view in
    // check order.
    int id;
    missingId: {
      id = R.id.content_image;
      ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here instead of a missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.group_content;
      TextView groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.group_content_holder;
      LinearLayout groupContentHolder = ViewBindings.findChildViewById(rootView, id);
      if (groupContentHolder == null) {
        break missingId;
      }

      id = R.id.group_title;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.text_group;
      RelativeLayout textGroup = ViewBindings.findChildViewById(rootView, id);
      if (textGroup == null) {
        break missingId;
      }

      return new GroupContentBinding((LinearLayout) rootView, contentImage, container, groupContent,
          groupContentHolder, groupTitle, textGroup);
    }
    // Reached only by a break. For example, if content_image and group_content are found but
    // group_content_holder is not, id still holds group_content_holder. The message then ends with
    // its resource name, of the form package:id/group_content_holder, and the later views are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
