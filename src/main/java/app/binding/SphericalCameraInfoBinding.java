/*
 * Inflates layout_dialog_spherical_camera_info and exposes its LinearLayout root, also as
 * containerLayout. It also exposes header, body and footer texts, a preview image, two progress
 * bars and a nested CameraInfoButtonsBinding. inflate creates the tree unattached, optionally adds
 * it to parent, and then calls bind. bind checks seven child ids in order, builds the buttons
 * binding as soon as its view is found, and throws, naming the first id that cannot be found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

import sphericalcamera.CameraInfoButtonsBinding;

public final class SphericalCameraInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraInfoBody;

  /**
   * A nested binding built from the spherical_camera_info_buttons_container view, not the view
   * itself.
   */
  @NonNull
  public final CameraInfoButtonsBinding buttonsContainer;

  @NonNull
  public final ProgressBar connectionProgressBar;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView previewImage;

  private SphericalCameraInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraInfoBody, @NonNull CameraInfoButtonsBinding buttonsContainer,
      @NonNull ProgressBar connectionProgressBar, @NonNull LinearLayout containerLayout,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView footerText,
      @NonNull TextView headerText, @NonNull ImageView previewImage) {
    this.rootView = rootView;
    this.cameraInfoBody = cameraInfoBody;
    this.buttonsContainer = buttonsContainer;
    this.connectionProgressBar = connectionProgressBar;
    this.containerLayout = containerLayout;
    this.downloadProgressBar = downloadProgressBar;
    this.footerText = footerText;
    this.headerText = headerText;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SphericalCameraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SphericalCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout root. Attaching through inflate
    // would return parent instead, which bind could not use.
    View root = inflater.inflate(R.layout.layout_dialog_spherical_camera_info, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SphericalCameraInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.spherical_camera_info_body;
      TextView cameraInfoBody = ViewBindings.findChildViewById(rootView, id);
      if (cameraInfoBody == null) {
        break missingId;
      }

      id = R.id.spherical_camera_info_buttons_container;
      View buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }
      // Built before the remaining lookups, so it runs even when a later id such as
      // spherical_camera_info_footer turns out to be missing. Any failure inside it comes from
      // CameraInfoButtonsBinding.bind.
      CameraInfoButtonsBinding binding_buttonsContainer = CameraInfoButtonsBinding.bind(buttonsContainer);

      id = R.id.spherical_camera_info_connection_progress_bar;
      ProgressBar connectionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (connectionProgressBar == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout throws ClassCastException
      // only after the body, the buttons and the connection progress bar were found.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.spherical_camera_info_download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.spherical_camera_info_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.spherical_camera_info_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.spherical_camera_info_image_view;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      return new SphericalCameraInfoBinding((LinearLayout) rootView, cameraInfoBody,
          binding_buttonsContainer, connectionProgressBar, containerLayout, downloadProgressBar,
          footerText, headerText, previewImage);
    }
    // id names the first lookup that returned null. For example, if only the preview image is
    // absent, all six earlier lookups pass and the message names spherical_camera_info_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
