/*
 * Binds a scrollable filter panel whose children are themselves included layouts: a header text, a
 * divider, several entry rows and a color options list. For each include, bind finds the child
 * view by id and at once hands it to that include's own bind, so binding the panel also checks
 * every nested view. The first failure stops the process with a NullPointerException. It comes
 * from this class when an include is missing, or from the nested binding when a view inside an
 * include is missing. Callers reach a row's parts through the nested fields, for example
 * entryPins.name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class PlanEyeFilterBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field here is a nested binding, so a row's views are reached as, for example,
   * entryAll.entryCheckMark rather than directly on this class.
   */
  @NonNull
  public final DividerViewBinding dividerFormHyperlinks;

  @NonNull
  public final EntryBinding entryAll;

  @NonNull
  public final EntryBinding entryAttachmentHyperlinks;

  @NonNull
  public final EntryBinding entryFormHyperlinks;

  /**
   * Bound from the entry_markup_color_list id, so this color list shares the entry_ prefix with
   * the rows even though it is a ColorOptionsBinding.
   */
  @NonNull
  public final ColorOptionsBinding markupColorList;

  @NonNull
  public final EntryBinding entryMarkupColorTitle;

  @NonNull
  public final EntryBinding entryMultiHyperlinks;

  @NonNull
  public final EntryBinding entryPins;

  @NonNull
  public final EntryBinding entryPlanHyperlinks;

  @NonNull
  public final TextViewBinding textViewFilterHeader;

  private PlanEyeFilterBinding(@NonNull NestedScrollView rootView,
      @NonNull DividerViewBinding dividerFormHyperlinks, @NonNull EntryBinding entryAll,
      @NonNull EntryBinding entryAttachmentHyperlinks, @NonNull EntryBinding entryFormHyperlinks,
      @NonNull ColorOptionsBinding markupColorList, @NonNull EntryBinding entryMarkupColorTitle,
      @NonNull EntryBinding entryMultiHyperlinks, @NonNull EntryBinding entryPins,
      @NonNull EntryBinding entryPlanHyperlinks, @NonNull TextViewBinding textViewFilterHeader) {
    this.rootView = rootView;
    this.dividerFormHyperlinks = dividerFormHyperlinks;
    this.entryAll = entryAll;
    this.entryAttachmentHyperlinks = entryAttachmentHyperlinks;
    this.entryFormHyperlinks = entryFormHyperlinks;
    this.markupColorList = markupColorList;
    this.entryMarkupColorTitle = entryMarkupColorTitle;
    this.entryMultiHyperlinks = entryMultiHyperlinks;
    this.entryPins = entryPins;
    this.entryPlanHyperlinks = entryPlanHyperlinks;
    this.textViewFilterHeader = textViewFilterHeader;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanEyeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanEyeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root must be a NestedScrollView, because bind casts it; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.plan_eye_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanEyeFilterBinding bind(@NonNull View rootView) {
    // Holds the id of the include being resolved; ids checked inside nested bindings are never
    // stored here, so those errors come from the nested classes instead.
    int id;
    // A missing child view breaks out of this block to the error below.
    missingId: {
      id = R.id.divider_form_hyperlinks;
      View dividerFormHyperlinks = ViewBindings.findChildViewById(rootView, id);
      if (dividerFormHyperlinks == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so a fault inside the divider layout is
      // reported even if later includes are also missing.
      DividerViewBinding binding_dividerFormHyperlinks = DividerViewBinding.bind(dividerFormHyperlinks);

      id = R.id.entry_all;
      View entryAll = ViewBindings.findChildViewById(rootView, id);
      if (entryAll == null) {
        break missingId;
      }
      // EntryBinding.bind needs entry_check_mark and entry_name inside this row; if the row is
      // present but its name is missing, the message names entry_name, not entry_all.
      EntryBinding binding_entryAll = EntryBinding.bind(entryAll);

      id = R.id.entry_attachment_hyperlinks;
      View entryAttachmentHyperlinks = ViewBindings.findChildViewById(rootView, id);
      if (entryAttachmentHyperlinks == null) {
        break missingId;
      }
      EntryBinding binding_entryAttachmentHyperlinks = EntryBinding.bind(entryAttachmentHyperlinks);

      id = R.id.entry_form_hyperlinks;
      View entryFormHyperlinks = ViewBindings.findChildViewById(rootView, id);
      if (entryFormHyperlinks == null) {
        break missingId;
      }
      EntryBinding binding_entryFormHyperlinks = EntryBinding.bind(entryFormHyperlinks);

      id = R.id.entry_markup_color_list;
      View markupColorList = ViewBindings.findChildViewById(rootView, id);
      if (markupColorList == null) {
        break missingId;
      }
      // Requires recycler_view_color_options inside the included list, and a LinearLayout as that
      // include's root.
      ColorOptionsBinding binding_markupColorList = ColorOptionsBinding.bind(markupColorList);

      id = R.id.entry_markup_color_title;
      View entryMarkupColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (entryMarkupColorTitle == null) {
        break missingId;
      }
      EntryBinding binding_entryMarkupColorTitle = EntryBinding.bind(entryMarkupColorTitle);

      id = R.id.entry_multi_hyperlinks;
      View entryMultiHyperlinks = ViewBindings.findChildViewById(rootView, id);
      if (entryMultiHyperlinks == null) {
        break missingId;
      }
      EntryBinding binding_entryMultiHyperlinks = EntryBinding.bind(entryMultiHyperlinks);

      id = R.id.entry_pins;
      View entryPins = ViewBindings.findChildViewById(rootView, id);
      if (entryPins == null) {
        break missingId;
      }
      EntryBinding binding_entryPins = EntryBinding.bind(entryPins);

      id = R.id.entry_plan_hyperlinks;
      View entryPlanHyperlinks = ViewBindings.findChildViewById(rootView, id);
      if (entryPlanHyperlinks == null) {
        break missingId;
      }
      EntryBinding binding_entryPlanHyperlinks = EntryBinding.bind(entryPlanHyperlinks);

      id = R.id.text_view_filter_header;
      View textViewFilterHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterHeader == null) {
        break missingId;
      }
      TextViewBinding binding_textViewFilterHeader = TextViewBinding.bind(textViewFilterHeader);

      // All ten nested bindings exist by this point; the root cast to NestedScrollView is the last
      // check.
      return new PlanEyeFilterBinding((NestedScrollView) rootView, binding_dividerFormHyperlinks,
          binding_entryAll, binding_entryAttachmentHyperlinks, binding_entryFormHyperlinks,
          binding_markupColorList, binding_entryMarkupColorTitle, binding_entryMultiHyperlinks,
          binding_entryPins, binding_entryPlanHyperlinks, binding_textViewFilterHeader);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
