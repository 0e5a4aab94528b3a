/*
 * Binds the dialog_sign_form_as layout, a LinearLayout root with two TextViews found by
 * text_view_sign_as_device_owner and text_view_sign_as_someone_else. Either inflate overload leads
 * to bind. bind throws with the resource name of whichever of the two is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class SignFormAsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView signAsDeviceOwnerText;

  public final TextView signAsSomeoneElseText;

  private SignFormAsBinding(LinearLayout rootView, TextView signAsDeviceOwnerText,
      TextView signAsSomeoneElseText) {
    this.rootView = rootView;
    this.signAsDeviceOwnerText = signAsDeviceOwnerText;
    this.signAsSomeoneElseText = signAsSomeoneElseText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SignFormAsBinding inflate(LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  public static SignFormAsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so this returns the inflated LinearLayout, which bind needs.
    // Attaching is done by addView only when requested.
    View root = inflater.inflate(R.layout.dialog_sign_form_as, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignFormAsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.text_view_sign_as_device_owner;
      TextView signAsDeviceOwnerText = ViewBindings.findChildViewById(rootView, id);
      if (signAsDeviceOwnerText == null) {
        break missingId;
      }

      id = R.id.text_view_sign_as_someone_else;
      // This is checked only after the device-owner text is found, so if both are missing the
      // exception names text_view_sign_as_device_owner.
      TextView signAsSomeoneElseText = ViewBindings.findChildViewById(rootView, id);
      if (signAsSomeoneElseText == null) {
        break missingId;
      }

      return new SignFormAsBinding((LinearLayout) rootView, signAsDeviceOwnerText,
          signAsSomeoneElseText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
