/*
 * Wraps a layout whose root is itself a keyboard suggestions view, so getRoot and suggestionsView
 * are the same object and there are no children to look up. bind only checks for null and casts,
 * and inflation adds the view to the parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.cydalio.app.R;
import net.cydalio.widgets.views.KeyboardSuggestionsView;

public final class SearchKeyboardBinding implements ViewBinding {
  @NonNull
  private final KeyboardSuggestionsView rootView;

  @NonNull
  public final KeyboardSuggestionsView suggestionsView;

  private SearchKeyboardBinding(@NonNull KeyboardSuggestionsView rootView,
      @NonNull KeyboardSuggestionsView suggestionsView) {
    this.rootView = rootView;
    this.suggestionsView = suggestionsView;
  }

  @Override
  @NonNull
  public KeyboardSuggestionsView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.search_kb_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchKeyboardBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly, since casting null would succeed and yield a binding with null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    KeyboardSuggestionsView suggestionsView = (KeyboardSuggestionsView) rootView;

    return new SearchKeyboardBinding((KeyboardSuggestionsView) rootView, suggestionsView);
  }
}
