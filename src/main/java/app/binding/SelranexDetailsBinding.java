/*
 * Gives typed access to the fw_selranex_details layout. Its LinearLayout root holds an app bar
 * include, a header text, a history text, a RecyclerView and a SwipeRefreshLayout, plus eight
 * included groups and three LinearLayouts. Either bind path ends in the private constructor or an
 * exception. A null lookup breaks out to a NullPointerException naming that id, while errors from
 * nested bind calls propagate unchanged. Lookups, fields and constructor parameters all follow
 * alphabetical id order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import appbar.AppBarBinding;
import net.cydalio.app.R;

/**
 * Binding for the submittal details screen. Each GroupContentBinding wraps an included layout, and
 * each LinearLayout holds one group.
 */
public final class SelranexDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding made by AppBarBinding.bind from the bar_layout view.
   */
  @NonNull
  public final AppBarBinding barLayout;

  @NonNull
  public final TextView detailHeader;

  /**
   * Found under R.id.history_button_layout and held as a TextView. If that id names another view
   * type, bind throws ClassCastException.
   */
  @NonNull
  public final TextView historyButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * One of eight GroupContentBinding fields, each built by GroupContentBinding.bind from the view
   * with the matching _group id.
   */
  @NonNull
  public final GroupContentBinding selranexApproveByGroup;

  /**
   * Only approve-by, assignee and submit-by have a LinearLayout field beside their group. Creator,
   * description, section, status and type have the group alone.
   */
  @NonNull
  public final LinearLayout selranexApproveByLayout;

  @NonNull
  public final GroupContentBinding selranexAssigneeGroup;

  @NonNull
  public final LinearLayout selranexAssigneeLayout;

  @NonNull
  public final GroupContentBinding selranexCreatorGroup;

  @NonNull
  public final GroupContentBinding selranexDescriptionGroup;

  @NonNull
  public final GroupContentBinding selranexSectionGroup;

  @NonNull
  public final GroupContentBinding selranexStatusGroup;

  @NonNull
  public final GroupContentBinding selranexSubmitByGroup;

  @NonNull
  public final LinearLayout selranexSubmitByLayout;

  @NonNull
  public final GroupContentBinding selranexTypeGroup;

  /**
   * This is the last lookup in bind, so it is reported as missing only when every earlier id was
   * found.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Parameter order mirrors the field declarations. bind is the only caller, so a change here must
   * be made there too.
   */
  private SelranexDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarBinding barLayout, @NonNull TextView detailHeader,
      @NonNull TextView historyButton, @NonNull RecyclerView recyclerView,
      @NonNull GroupContentBinding selranexApproveByGroup,
      @NonNull LinearLayout selranexApproveByLayout,
      @NonNull GroupContentBinding selranexAssigneeGroup,
      @NonNull LinearLayout selranexAssigneeLayout,
      @NonNull GroupContentBinding selranexCreatorGroup,
      @NonNull GroupContentBinding selranexDescriptionGroup,
      @NonNull GroupContentBinding selranexSectionGroup,
      @NonNull GroupContentBinding selranexStatusGroup,
      @NonNull GroupContentBinding selranexSubmitByGroup,
      @NonNull LinearLayout selranexSubmitByLayout,
      @NonNull GroupContentBinding selranexTypeGroup,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.detailHeader = detailHeader;
    this.historyButton = historyButton;
    this.recyclerView = recyclerView;
    this.selranexApproveByGroup = selranexApproveByGroup;
    this.selranexApproveByLayout = selranexApproveByLayout;
    this.selranexAssigneeGroup = selranexAssigneeGroup;
    this.selranexAssigneeLayout = selranexAssigneeLayout;
    this.selranexCreatorGroup = selranexCreatorGroup;
    this.selranexDescriptionGroup = selranexDescriptionGroup;
    this.selranexSectionGroup = selranexSectionGroup;
    this.selranexStatusGroup = selranexStatusGroup;
    this.selranexSubmitByGroup = selranexSubmitByGroup;
    this.selranexSubmitByLayout = selranexSubmitByLayout;
    this.selranexTypeGroup = selranexTypeGroup;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout because bind has already cast the root.
    return rootView;
  }

  @NonNull
  public static SelranexDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root. parent, when given, supplies layout
    // params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fw_selranex_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelranexDetailsBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child to report its id.
    int id;
    missingId: {
      id = R.id.bar_layout;
      // Kept as a plain View because the typed wrapper comes from AppBarBinding.bind in the next
      // step.
      View barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }
      // An exception from AppBarBinding.bind leaves the method at once, before any later id is
      // checked.
      AppBarBinding binding_barLayout = AppBarBinding.bind(barLayout);

      id = R.id.detail_header;
      // The generic lookup is cast to TextView on assignment. A wrong-typed view throws
      // ClassCastException rather than taking the missing-id path.
      TextView detailHeader = ViewBindings.findChildViewById(rootView, id);
      if (detailHeader == null) {
        break missingId;
      }

      id = R.id.history_button_layout;
      TextView historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selranex_approve_by_group;
      // Group views are searched from rootView down through all descendants, so a group nested
      // inside its LinearLayout is still found.
      View selranexApproveByGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexApproveByGroup == null) {
        break missingId;
      }
      // A nested GroupContentBinding failure surfaces from that class and is not reported as a
      // missing id here.
      GroupContentBinding binding_selranexApproveByGroup = GroupContentBinding.bind(selranexApproveByGroup);

      // Checked after its group is bound, so a broken approve-by include is reported before a
      // missing approve-by layout.
      id = R.id.selranex_approve_by_layout;
      LinearLayout selranexApproveByLayout = ViewBindings.findChildViewById(rootView, id);
      if (selranexApproveByLayout == null) {
        break missingId;
      }

      id = R.id.selranex_assignee_group;
      View selranexAssigneeGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexAssigneeGroup == null) {
        break missingId;
      }
      // Each group is bound right after its lookup. With a faulty assignee include and a missing
      // swipe_refresh_layout, the exception comes from GroupContentBinding, not from the
      // missing-id report.
      GroupContentBinding binding_selranexAssigneeGroup = GroupContentBinding.bind(selranexAssigneeGroup);

      id = R.id.selranex_assignee_layout;
      LinearLayout selranexAssigneeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selranexAssigneeLayout == null) {
        break missingId;
      }

      id = R.id.selranex_creator_group;
      View selranexCreatorGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexCreatorGroup == null) {
        break missingId;
      }
      GroupContentBinding binding_selranexCreatorGroup = GroupContentBinding.bind(selranexCreatorGroup);

      id = R.id.selranex_description_group;
      View selranexDescriptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexDescriptionGroup == null) {
        break missingId;
      }
      // Wraps the description include; its internal children are checked by GroupContentBinding.
      GroupContentBinding binding_selranexDescriptionGroup = GroupContentBinding.bind(selranexDescriptionGroup);

      id = R.id.selranex_section_group;
      View selranexSectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexSectionGroup == null) {
        break missingId;
      }
      GroupContentBinding binding_selranexSectionGroup = GroupContentBinding.bind(selranexSectionGroup);

      id = R.id.selranex_status_group;
      View selranexStatusGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexStatusGroup == null) {
        break missingId;
      }
      GroupContentBinding binding_selranexStatusGroup = GroupContentBinding.bind(selranexStatusGroup);

      // The submit-by group and layout are checked as a pair, group first, as with approve-by and
      // assignee.
      id = R.id.selranex_submit_by_group;
      View selranexSubmitByGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexSubmitByGroup == null) {
        break missingId;
      }
      GroupContentBinding binding_selranexSubmitByGroup = GroupContentBinding.bind(selranexSubmitByGroup);

      id = R.id.selranex_submit_by_layout;
      LinearLayout selranexSubmitByLayout = ViewBindings.findChildViewById(rootView, id);
      if (selranexSubmitByLayout == null) {
        break missingId;
      }

      id = R.id.selranex_type_group;
      View selranexTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (selranexTypeGroup == null) {
        break missingId;
      }
      // type is the last group; only swipe_refresh_layout is looked up after it.
      GroupContentBinding binding_selranexTypeGroup = GroupContentBinding.bind(selranexTypeGroup);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly; adjacent GroupContentBinding and
      // LinearLayout parameters would compile even if swapped.
      return new SelranexDetailsBinding((LinearLayout) rootView, binding_barLayout, detailHeader,
          historyButton, recyclerView, binding_selranexApproveByGroup, selranexApproveByLayout,
          binding_selranexAssigneeGroup, selranexAssigneeLayout, binding_selranexCreatorGroup,
          binding_selranexDescriptionGroup, binding_selranexSectionGroup,
          binding_selranexStatusGroup, binding_selranexSubmitByGroup, selranexSubmitByLayout,
          binding_selranexTypeGroup, swipeRefreshLayout);
    }
    // id holds the resource id of the failed lookup. getResourceName formats it as
    // package:type/entry and would itself throw Resources.NotFoundException for an id it cannot
    // resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
