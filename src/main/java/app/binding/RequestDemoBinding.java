/*
 * Inflates or binds a dialog layout rooted in a ScrollView that holds a header, a description, an
 * image and two MaterialButton actions. Both inflate overloads lead into bind, which resolves five
 * required views in order inside a labeled block. It throws a NullPointerException naming the
 * first missing ID. Callers reach the scrollable root through getRoot and the children through the
 * public final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.cydalio.app.R;

public final class RequestDemoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton requestDemoButtonNo;

  @NonNull
  public final MaterialButton requestDemoButtonRequest;

  @NonNull
  public final TextView requestDemoDesc;

  @NonNull
  public final TextView requestDemoHeader;

  @NonNull
  public final ImageView requestDemoImage;

  private RequestDemoBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton requestDemoButtonNo,
      @NonNull MaterialButton requestDemoButtonRequest, @NonNull TextView requestDemoDesc,
      @NonNull TextView requestDemoHeader, @NonNull ImageView requestDemoImage) {
    this.rootView = rootView;
    this.requestDemoButtonNo = requestDemoButtonNo;
    this.requestDemoButtonRequest = requestDemoButtonRequest;
    this.requestDemoDesc = requestDemoDesc;
    this.requestDemoHeader = requestDemoHeader;
    this.requestDemoImage = requestDemoImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView type rather than a plain View, so callers can scroll it without
    // casting.
    return rootView;
  }

  @NonNull
  public static RequestDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps bind working on the ScrollView root instead of on parent. When
    // attachToParent is true, the root is added to parent by hand, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_request_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestDemoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.request_demo_button_no;
      // findChildViewById infers its return type from the assignment. A view with this ID but a
      // different class therefore throws ClassCastException here rather than being reported
      // missing.
      MaterialButton requestDemoButtonNo = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoButtonNo == null) {
        break missingId;
      }

      id = R.id.request_demo_button_request;
      MaterialButton requestDemoButtonRequest = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoButtonRequest == null) {
        break missingId;
      }

      id = R.id.request_demo_desc;
      TextView requestDemoDesc = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoDesc == null) {
        break missingId;
      }

      id = R.id.request_demo_header;
      TextView requestDemoHeader = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoHeader == null) {
        break missingId;
      }

      id = R.id.request_demo_image;
      ImageView requestDemoImage = ViewBindings.findChildViewById(rootView, id);
      if (requestDemoImage == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The ScrollView cast assumes the layout's root
      // type and throws ClassCastException otherwise.
      return new RequestDemoBinding((ScrollView) rootView, requestDemoButtonNo,
          requestDemoButtonRequest, requestDemoDesc, requestDemoHeader, requestDemoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
