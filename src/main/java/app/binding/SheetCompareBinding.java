/*
 * Inflates or binds a screen that shows two sheet views for comparison, with a directional pad,
 * alignment controls, dividers, an embedded app bar and a labelled version header for each sheet.
 * The inflate overloads end in bind, which walks nineteen required IDs in a fixed order inside a
 * labeled block. The first absent ID ends the walk and is named in a NullPointerException. The app
 * bar is the one child not stored as a raw view: its root is passed to AppBarBinding.bind, and the
 * resulting nested binding is kept in appBar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import appbar.AppBarBinding;

import net.cydalio.app.R;
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout;
import net.cydalio.widgets.layouts.TouchInterceptingLayout;
import net.cydalio.widgets.views.DPadView;
import net.cydalio.widgets.views.DividerView;
import net.cydalio.widgets.views.sheetView.SheetView;

public final class SheetCompareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included app bar. Its views are reached through this object rather than
   * as fields of this class.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final DividerView dividerPrimarySecondary;

  @NonNull
  public final DividerView dividerRealignPrimary;

  @NonNull
  public final DPadView dPad;

  @NonNull
  public final SheetView primarySheet;

  @NonNull
  public final RestrictiveZoomPanLayout primarySheetBackground;

  @NonNull
  public final TextView realignSheets;

  @NonNull
  public final TextView resetAlignment;

  @NonNull
  public final SheetView secondarySheet;

  /**
   * Both sheets are looked up from rootView independently of this container, so the binding makes
   * no assumption about which of them it holds.
   */
  @NonNull
  public final TouchInterceptingLayout sheetsContainer;

  @NonNull
  public final TextView touchDragNote;

  /**
   * The two version headers use sheet_compare_ IDs for their containers but sheet_version_ IDs for
   * the icon, name and version views inside them.
   */
  @NonNull
  public final ConstraintLayout versionPrimaryContainer;

  @NonNull
  public final ConstraintLayout versionSecondaryContainer;

  @NonNull
  public final ImageView versionPrimaryIcon;

  @NonNull
  public final TextView versionPrimaryName;

  @NonNull
  public final TextView versionPrimaryVersion;

  @NonNull
  public final ImageView versionSecondaryIcon;

  @NonNull
  public final TextView versionSecondaryName;

  @NonNull
  public final TextView versionSecondaryVersion;

  private SheetCompareBinding(@NonNull LinearLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull DividerView dividerPrimarySecondary, @NonNull DividerView dividerRealignPrimary,
      @NonNull DPadView dPad, @NonNull SheetView primarySheet,
      @NonNull RestrictiveZoomPanLayout primarySheetBackground, @NonNull TextView realignSheets,
      @NonNull TextView resetAlignment, @NonNull SheetView secondarySheet,
      @NonNull TouchInterceptingLayout sheetsContainer, @NonNull TextView touchDragNote,
      @NonNull ConstraintLayout versionPrimaryContainer,
      @NonNull ConstraintLayout versionSecondaryContainer, @NonNull ImageView versionPrimaryIcon,
      @NonNull TextView versionPrimaryName, @NonNull TextView versionPrimaryVersion,
      @NonNull ImageView versionSecondaryIcon, @NonNull TextView versionSecondaryName,
      @NonNull TextView versionSecondaryVersion) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.dividerPrimarySecondary = dividerPrimarySecondary;
    this.dividerRealignPrimary = dividerRealignPrimary;
    this.dPad = dPad;
    this.primarySheet = primarySheet;
    this.primarySheetBackground = primarySheetBackground;
    this.realignSheets = realignSheets;
    this.resetAlignment = resetAlignment;
    this.secondarySheet = secondarySheet;
    this.sheetsContainer = sheetsContainer;
    this.touchDragNote = touchDragNote;
    this.versionPrimaryContainer = versionPrimaryContainer;
    this.versionSecondaryContainer = versionSecondaryContainer;
    this.versionPrimaryIcon = versionPrimaryIcon;
    this.versionPrimaryName = versionPrimaryName;
    this.versionPrimaryVersion = versionPrimaryVersion;
    this.versionSecondaryIcon = versionSecondaryIcon;
    this.versionSecondaryName = versionSecondaryName;
    this.versionSecondaryVersion = versionSecondaryVersion;
  }

  /**
   * Typed as LinearLayout so callers need no cast to use layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCompareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the LinearLayout root itself. A parent, if any, supplies
    // layout params, and a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.sheet_compare_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCompareBinding bind(@NonNull View rootView) {
    // Set before each lookup. After a break it holds the ID the walk stopped on, which the code
    // after the block turns into the message.
    int id;
    missingId: {
      id = R.id.sheet_compare_app_bar;
      // Looked up as a plain View because only its presence is checked here. The typed views come
      // from the nested binding.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs before any later ID is checked. Any exception it throws therefore
      // propagates out of this method ahead of a missing-view error for a later view such as the
      // dpad.
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      // The remaining lookups run in the same order in which the fields are declared, so that
      // order decides which missing view gets reported.
      id = R.id.sheet_compare_divider_primary_secondary;
      DividerView dividerPrimarySecondary = ViewBindings.findChildViewById(rootView, id);
      if (dividerPrimarySecondary == null) {
        break missingId;
      }

      id = R.id.sheet_compare_divider_realign_primary;
      DividerView dividerRealignPrimary = ViewBindings.findChildViewById(rootView, id);
      if (dividerRealignPrimary == null) {
        break missingId;
      }

      id = R.id.sheet_compare_dpad;
      DPadView dPad = ViewBindings.findChildViewById(rootView, id);
      if (dPad == null) {
        break missingId;
      }

      id = R.id.sheet_compare_primary;
      SheetView primarySheet = ViewBindings.findChildViewById(rootView, id);
      if (primarySheet == null) {
        break missingId;
      }

      id = R.id.sheet_compare_primary_sheet_background;
      RestrictiveZoomPanLayout primarySheetBackground = ViewBindings.findChildViewById(rootView, id);
      if (primarySheetBackground == null) {
        break missingId;
      }

      id = R.id.sheet_compare_realign_sheets;
      TextView realignSheets = ViewBindings.findChildViewById(rootView, id);
      if (realignSheets == null) {
        break missingId;
      }

      id = R.id.sheet_compare_reset_alignment;
      TextView resetAlignment = ViewBindings.findChildViewById(rootView, id);
      if (resetAlignment == null) {
        break missingId;
      }

      id = R.id.sheet_compare_secondary;
      SheetView secondarySheet = ViewBindings.findChildViewById(rootView, id);
      if (secondarySheet == null) {
        break missingId;
      }

      id = R.id.sheet_compare_sheets_container;
      TouchInterceptingLayout sheetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetsContainer == null) {
        break missingId;
      }

      id = R.id.sheet_compare_touch_drag_note;
      TextView touchDragNote = ViewBindings.findChildViewById(rootView, id);
      if (touchDragNote == null) {
        break missingId;
      }

      id = R.id.sheet_compare_version_primary_container;
      ConstraintLayout versionPrimaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (versionPrimaryContainer == null) {
        break missingId;
      }

      id = R.id.sheet_compare_version_secondary_container;
      ConstraintLayout versionSecondaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (versionSecondaryContainer == null) {
        break missingId;
      }

      // For example, if both containers are found but sheet_version_primary_icon is absent, id
      // holds that ID at the break. The five version views after it are never looked up.
      id = R.id.sheet_version_primary_icon;
      ImageView versionPrimaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (versionPrimaryIcon == null) {
        break missingId;
      }

      id = R.id.sheet_version_primary_name;
      TextView versionPrimaryName = ViewBindings.findChildViewById(rootView, id);
      if (versionPrimaryName == null) {
        break missingId;
      }

      id = R.id.sheet_version_primary_version;
      TextView versionPrimaryVersion = ViewBindings.findChildViewById(rootView, id);
      if (versionPrimaryVersion == null) {
        break missingId;
      }

      id = R.id.sheet_version_secondary_icon;
      ImageView versionSecondaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (versionSecondaryIcon == null) {
        break missingId;
      }

      id = R.id.sheet_version_secondary_name;
      TextView versionSecondaryName = ViewBindings.findChildViewById(rootView, id);
      if (versionSecondaryName == null) {
        break missingId;
      }

      id = R.id.sheet_version_secondary_version;
      TextView versionSecondaryVersion = ViewBindings.findChildViewById(rootView, id);
      if (versionSecondaryVersion == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. The root is cast to LinearLayout here, so
      // a different root type throws ClassCastException at this point.
      return new SheetCompareBinding((LinearLayout) rootView, binding_appBar,
          dividerPrimarySecondary, dividerRealignPrimary, dPad, primarySheet,
          primarySheetBackground, realignSheets, resetAlignment, secondarySheet, sheetsContainer,
          touchDragNote, versionPrimaryContainer, versionSecondaryContainer, versionPrimaryIcon,
          versionPrimaryName, versionPrimaryVersion, versionSecondaryIcon, versionSecondaryName,
          versionSecondaryVersion);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message. For
    // example, the message ends in id/sheet_compare_dpad when the dpad was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
