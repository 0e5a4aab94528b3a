/*
 * Gives typed access to the fw_forms_row layout, a ConstraintLayout row with an icon, three texts
 * and a barrier. inflate hands the inflated root to bind. bind looks up five children in id order
 * and either builds the binding or throws NullPointerException naming the first id not found.
 * Instances share no state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class FormsRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is a helper view in the ConstraintLayout, but bind looks it up and requires it
   * like the visible children.
   */
  @NonNull
  public final Barrier barrierMetadata;

  @NonNull
  public final ImageView imageFormIcon;

  @NonNull
  public final TextView textFormMetadata;

  @NonNull
  public final TextView textFormStatus;

  @NonNull
  public final TextView textFormTitle;

  private FormsRowBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierMetadata,
      @NonNull ImageView imageFormIcon, @NonNull TextView textFormMetadata,
      @NonNull TextView textFormStatus, @NonNull TextView textFormTitle) {
    this.rootView = rootView;
    this.barrierMetadata = barrierMetadata;
    this.imageFormIcon = imageFormIcon;
    this.textFormMetadata = textFormMetadata;
    this.textFormStatus = textFormStatus;
    this.textFormTitle = textFormTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the row root. The manual addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_forms_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormsRowBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child to report its id.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, which only decides which id is reported when several
      // are missing. With both barrier_metadata and text_form_title absent, the message names
      // barrier_metadata.
      id = R.id.barrier_metadata;
      Barrier barrierMetadata = ViewBindings.findChildViewById(rootView, id);
      if (barrierMetadata == null) {
        break missingId;
      }

      id = R.id.image_form_icon;
      ImageView imageFormIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageFormIcon == null) {
        break missingId;
      }

      id = R.id.text_form_metadata;
      TextView textFormMetadata = ViewBindings.findChildViewById(rootView, id);
      if (textFormMetadata == null) {
        break missingId;
      }

      id = R.id.text_form_status;
      TextView textFormStatus = ViewBindings.findChildViewById(rootView, id);
      if (textFormStatus == null) {
        break missingId;
      }

      id = R.id.text_form_title;
      TextView textFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFormTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FormsRowBinding((ConstraintLayout) rootView, barrierMetadata, imageFormIcon,
          textFormMetadata, textFormStatus, textFormTitle);
    }
    // id still holds the failed lookup because each id is assigned before its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
