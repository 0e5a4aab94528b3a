/*
 * Binds the search state bar: a LinearLayout root that holds a back icon and a search view.
 * Inflation ends in bind, which resolves the back icon, keeps the root as stateLayout and then
 * resolves the search view. It throws a NullPointerException naming the first missing id.
 * stateLayout and getRoot refer to the same layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;
import net.cydalio.widgets.views.SearchView;

public final class SearchStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final SearchView searchView;

  private SearchStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull LinearLayout stateLayout, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.stateLayout = stateLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, otherwise addView fails.
    View root = inflater.inflate(R.layout.search_state_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchStateBinding bind(@NonNull View rootView) {
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      // The cast sits between the two lookups: a missing back icon is reported before a wrong root
      // type, but a wrong root type fails before the search view is checked.
      LinearLayout stateLayout = (LinearLayout) rootView;

      // With the back icon present but no search view, id holds search_view when the block is
      // left.
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new SearchStateBinding((LinearLayout) rootView, backIcon, stateLayout, searchView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
