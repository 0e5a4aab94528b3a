/*
 * Binds fw_selranex_details_section, a LinearLayout root wrapping one included group. bind wraps
 * the included view with GroupContentBinding.bind and stores the root twice, as rootView and as
 * sectionLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class SelranexDetailsSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the included view, so GroupContentBinding checks its children, not this class.
   */
  @NonNull
  public final GroupContentBinding sectionContent;

  /**
   * Same object as rootView; there is no child lookup for it.
   */
  @NonNull
  public final LinearLayout sectionLayout;

  private SelranexDetailsSectionBinding(@NonNull LinearLayout rootView,
      @NonNull GroupContentBinding sectionContent, @NonNull LinearLayout sectionLayout) {
    this.rootView = rootView;
    this.sectionContent = sectionContent;
    this.sectionLayout = sectionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelranexDetailsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. A non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fw_selranex_details_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelranexDetailsSectionBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child to report its id.
    int id;
    missingId: {
      // The sectionContent field is bound from the selranex_section_layout id, not from a
      // sectionContent id.
      id = R.id.selranex_section_layout;
      View sectionContent = ViewBindings.findChildViewById(rootView, id);
      if (sectionContent == null) {
        break missingId;
      }
      // Failures inside GroupContentBinding.bind propagate from there.
      GroupContentBinding binding_sectionContent = GroupContentBinding.bind(sectionContent);

      // This cast cannot reach the missing-id path. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout sectionLayout = (LinearLayout) rootView;

      // Passes the same LinearLayout for both the root and sectionLayout.
      return new SelranexDetailsSectionBinding((LinearLayout) rootView, binding_sectionContent,
          sectionLayout);
    }
    // Only selranex_section_layout can be reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
