/*
 * Binds the dialog_signature_prompt layout: a ConstraintLayout root with cancel, clear and sign
 * buttons, a T1CanvasView and a signing-as TextView. The root is also exposed as formLayout. Both
 * inflate overloads hand the new tree to bind, which looks up five IDs in order and throws on the
 * first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.t1autograph.T1CanvasView;

import net.cydalio.app.R;

public final class SignaturePromptBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button cancelButton;

  public final Button clearButton;

  public final Button signButton;

  /**
   * This is the same object as the root. The ID signature_form belongs to signatureCanvas, not to
   * this field.
   */
  public final ConstraintLayout formLayout;

  /**
   * Its type is the T1CanvasView class from the imported library. The assignment in bind fails
   * with ClassCastException if the view with ID signature_form is of another type.
   */
  public final T1CanvasView signatureCanvas;

  public final TextView signingAsText;

  private SignaturePromptBinding(ConstraintLayout rootView, Button cancelButton, Button clearButton,
      Button signButton, ConstraintLayout formLayout, T1CanvasView signatureCanvas,
      TextView signingAsText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.signButton = signButton;
    this.formLayout = formLayout;
    this.signatureCanvas = signatureCanvas;
    this.signingAsText = signingAsText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SignaturePromptBinding inflate(LayoutInflater inflater) {
    // This inflates without a parent, so the root gets no layout params from one and is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static SignaturePromptBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater keeps the view unattached, so the returned view is the ConstraintLayout root.
    // Passing attachToParent as true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_signature_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignaturePromptBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.button_clear;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.button_sign;
      Button signButton = ViewBindings.findChildViewById(rootView, id);
      if (signButton == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root of another type throws ClassCastException only
      // after the three buttons are found.
      ConstraintLayout formLayout = (ConstraintLayout) rootView;

      id = R.id.signature_form;
      T1CanvasView signatureCanvas = ViewBindings.findChildViewById(rootView, id);
      if (signatureCanvas == null) {
        break missingId;
      }

      id = R.id.text_view_signing_as;
      TextView signingAsText = ViewBindings.findChildViewById(rootView, id);
      if (signingAsText == null) {
        break missingId;
      }

      return new SignaturePromptBinding((ConstraintLayout) rootView, cancelButton, clearButton,
          signButton, formLayout, signatureCanvas, signingAsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
