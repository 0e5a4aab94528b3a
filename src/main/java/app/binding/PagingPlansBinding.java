/*
 * Inflates layout_paging_plans and exposes its RelativeLayout root, also as container. It also
 * exposes an error text, a SearchResultsNav, a toolbar wrapped in AppBarBinding and a
 * HorizontalViewPager. bind checks the four child ids in a fixed order: error text, search nav,
 * toolbar, pager. It throws for the first one absent, so only one missing id is reported even when
 * several are gone.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import appbar.AppBarBinding;

import net.cydalio.app.R;
import net.cydalio.widgets.views.SearchResultsNav;
import net.cydalio.widgets.views.viewPagers.HorizontalViewPager;

public final class PagingPlansBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final SearchResultsNav searchResultsNav;

  /**
   * Holds a nested binding, not a view; the toolbar's views are reached through this binding.
   */
  @NonNull
  public final AppBarBinding toolbar;

  @NonNull
  public final HorizontalViewPager viewPager;

  private PagingPlansBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull TextView errorText, @NonNull SearchResultsNav searchResultsNav,
      @NonNull AppBarBinding toolbar, @NonNull HorizontalViewPager viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.errorText = errorText;
    this.searchResultsNav = searchResultsNav;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagingPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagingPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the result the layout root, so bind receives the
    // RelativeLayout rather than parent.
    View root = inflater.inflate(R.layout.layout_paging_plans, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagingPlansBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // instead of the missing-id message.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.paging_plans_error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.paging_plans_search_nav;
      SearchResultsNav searchResultsNav = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsNav == null) {
        break missingId;
      }

      id = R.id.paging_plans_toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the pager lookup, so the toolbar binding is built even if
      // paging_plans_view_pager is then found missing.
      AppBarBinding binding_toolbar = AppBarBinding.bind(toolbar);

      id = R.id.paging_plans_view_pager;
      HorizontalViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new PagingPlansBinding((RelativeLayout) rootView, container, errorText,
          searchResultsNav, binding_toolbar, viewPager);
    }
    // For example, if the search nav and the pager are both absent, id stops at
    // paging_plans_search_nav, because the lookups end at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
