/*
 * Inflates or binds one tutorial slide: a ScrollView root with a header, a description, an image
 * and two Space views. inflate delegates to bind, which requires all five children, spacers
 * included. It checks them in the order description, header, image, space4,
 * space_between_image_and_header and throws on the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class TutorialSlideBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final ImageView imageView;

  /**
   * Even spacer views are mandatory. A layout variant that drops a Space makes bind throw instead
   * of leaving this field null.
   */
  @NonNull
  public final Space space4;

  @NonNull
  public final Space spaceBetweenImageAndHeader;

  private TutorialSlideBinding(@NonNull ScrollView rootView, @NonNull TextView descriptionView,
      @NonNull TextView headerView, @NonNull ImageView imageView, @NonNull Space space4,
      @NonNull Space spaceBetweenImageAndHeader) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.headerView = headerView;
    this.imageView = imageView;
    this.space4 = space4;
    this.spaceBetweenImageAndHeader = spaceBetweenImageAndHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the slide's own ScrollView. Attachment, when
    // requested, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSlideBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup so the exception after the labeled block names the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.header_view;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // For example, with description, header and image present but space4 absent, the break
      // leaves id as space4 and the last spacer is not checked.
      id = R.id.space4;
      Space space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.space_between_image_and_header;
      Space spaceBetweenImageAndHeader = ViewBindings.findChildViewById(rootView, id);
      if (spaceBetweenImageAndHeader == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all children are found. Any other root type throws
      // ClassCastException here.
      return new TutorialSlideBinding((ScrollView) rootView, descriptionView, headerView, imageView,
          space4, spaceBetweenImageAndHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
