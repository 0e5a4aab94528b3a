package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

/**
 * Binding for a drawn-signature row: the image with its progress bar (an included
 * image_progress layout) above a description; container is the root itself.
 */
public final class FreeHandSignRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageProgressBinding frameLayoutSignatureContainer;

  @NonNull
  public final TextView textViewDescription;

  private FreeHandSignRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageProgressBinding frameLayoutSignatureContainer,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.container = rootView;
    this.frameLayoutSignatureContainer = frameLayoutSignatureContainer;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeHandSignRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.free_hand_sign_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeHandSignRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame_layout_signature_container;
      View signatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (signatureContainer == null) {
        break missingId;
      }
      ImageProgressBinding frameLayoutSignatureContainer = ImageProgressBinding.bind(signatureContainer);

      id = R.id.text_view_description;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      return new FreeHandSignRecordBinding((ConstraintLayout) rootView, frameLayoutSignatureContainer,
          textViewDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
