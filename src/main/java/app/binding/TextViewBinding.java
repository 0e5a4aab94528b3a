/*
 * Wraps a root view that is itself a TextView, exposing the same object as getRoot and as
 * textView.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView textView;

  private TextViewBinding(TextView rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static TextViewBinding bind(View rootView) {
    // Null is rejected with a message naming the argument; a non-null view that is not a TextView
    // fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new TextViewBinding(textView, textView);
  }
}
