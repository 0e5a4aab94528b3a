/*
 * Wraps the inlayable_info layout, whose root is a FrameLayout, so callers get typed access to its
 * header row, scrolling content and the entry groups listed inside it. Seventeen of the
 * twenty-five fields are child bindings built from grouped views: five ImageTitleListBinding, four
 * TextContentTitleBinding, seven DividerBinding and one TwoStateBinding. The other eight are plain
 * views. Both inflate overloads build the tree and pass it to bind. bind looks up each id beneath
 * the root in alphabetical order of the id names and throws a NullPointerException naming the
 * first id that finds nothing. The private constructor is reached only after all lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

/** View binding for the inlayable_info layout. */
public final class InlayableInfoBinding implements ViewBinding {
  /**
   * Root of the layout, cast to FrameLayout in bind and returned by getRoot.
   */
  private final FrameLayout rootView;

  /**
   * Built by ImageTitleListBinding.bind from the view with id color_entry_group. lineThickness,
   * opacity, rotation and textSize below are built the same way from their own *_entry_group ids.
   */
  public final ImageTitleListBinding colorEntry;

  /**
   * Built by TextContentTitleBinding.bind from created_by_entry_group. createdOn, lastModifiedBy
   * and lastModifiedOn follow the same pattern with their own ids.
   */
  public final TextContentTitleBinding createdBy;

  public final TextContentTitleBinding createdOn;

  public final LinearLayout descriptionEntry;

  /**
   * Each of the seven DividerBinding fields comes from its own divider_*_entry_group id. Removing
   * any one divider from the layout makes bind throw.
   */
  public final DividerBinding dividerColor;

  public final DividerBinding dividerDescription;

  public final DividerBinding dividerFill;

  public final DividerBinding dividerLineThickness;

  public final DividerBinding dividerOpacity;

  public final DividerBinding dividerRotation;

  public final DividerBinding dividerTextSize;

  /**
   * The EditText found under edit_text_description. It is a separate view from descriptionContent
   * and descriptionTitle, which come from the text_view_description_* ids.
   */
  public final EditText descriptionText;

  /**
   * The one field bound through TwoStateBinding, built from fill_entry_group.
   */
  public final TwoStateBinding fillEntry;

  public final TextView header;

  /**
   * An ImageView found under image_view_done_button, not a Button subclass.
   */
  public final ImageView doneButton;

  /**
   * A NestedScrollView found under inlayable_info_sheet_content. Views inside it are still found
   * by bind, because each lookup searches all descendants of the root.
   */
  public final NestedScrollView infoSheetContent;

  public final LinearLayout infoSheetHeader;

  public final TextContentTitleBinding lastModifiedBy;

  public final TextContentTitleBinding lastModifiedOn;

  public final ImageTitleListBinding lineThickness;

  public final ImageTitleListBinding opacity;

  public final ImageTitleListBinding rotation;

  public final ImageTitleListBinding textSize;

  public final TextView descriptionContent;

  public final TextView descriptionTitle;

  private InlayableInfoBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageTitleListBinding colorEntry,
      @NonNull TextContentTitleBinding createdBy,
      @NonNull TextContentTitleBinding createdOn,
      @NonNull LinearLayout descriptionEntry,
      @NonNull DividerBinding dividerColor,
      @NonNull DividerBinding dividerDescription,
      @NonNull DividerBinding dividerFill,
      @NonNull DividerBinding dividerLineThickness,
      @NonNull DividerBinding dividerOpacity,
      @NonNull DividerBinding dividerRotation,
      @NonNull DividerBinding dividerTextSize,
      @NonNull EditText descriptionText,
      @NonNull TwoStateBinding fillEntry,
      @NonNull TextView header,
      @NonNull ImageView doneButton,
      @NonNull NestedScrollView infoSheetContent,
      @NonNull LinearLayout infoSheetHeader,
      @NonNull TextContentTitleBinding lastModifiedBy,
      @NonNull TextContentTitleBinding lastModifiedOn,
      @NonNull ImageTitleListBinding lineThickness,
      @NonNull ImageTitleListBinding opacity,
      @NonNull ImageTitleListBinding rotation,
      @NonNull ImageTitleListBinding textSize,
      @NonNull TextView descriptionContent,
      @NonNull TextView descriptionTitle) {
    this.rootView = rootView;
    this.colorEntry = colorEntry;
    this.createdBy = createdBy;
    this.createdOn = createdOn;
    this.descriptionEntry = descriptionEntry;
    this.dividerColor = dividerColor;
    this.dividerDescription = dividerDescription;
    this.dividerFill = dividerFill;
    this.dividerLineThickness = dividerLineThickness;
    this.dividerOpacity = dividerOpacity;
    this.dividerRotation = dividerRotation;
    this.dividerTextSize = dividerTextSize;
    this.descriptionText = descriptionText;
    this.fillEntry = fillEntry;
    this.header = header;
    this.doneButton = doneButton;
    this.infoSheetContent = infoSheetContent;
    this.infoSheetHeader = infoSheetHeader;
    this.lastModifiedBy = lastModifiedBy;
    this.lastModifiedOn = lastModifiedOn;
    this.lineThickness = lineThickness;
    this.opacity = opacity;
    this.rotation = rotation;
    this.textSize = textSize;
    this.descriptionContent = descriptionContent;
    this.descriptionTitle = descriptionTitle;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlayableInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlayableInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params, but the inflater does not attach the view. It is
    // added below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.inlayable_info, parent, false);
    if (attachToParent) {
      // The view joins the parent before bind runs. A missing id therefore throws after the view
      // is already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlayableInfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: with both color_entry_group and text_size_entry_group absent, the first check
      // fails here. The exception names color_entry_group, the earlier id in this order.
      id = R.id.color_entry_group;
      View colorEntry = ViewBindings.findChildViewById(rootView, id);
      if (colorEntry == null) {
        break missingId;
      }
      // Each child binding is created right after its view is found. If a later lookup fails, the
      // bindings built so far are local and are discarded with the exception.
      ImageTitleListBinding binding_colorEntry = ImageTitleListBinding.bind(colorEntry);

      id = R.id.created_by_entry_group;
      View createdBy = ViewBindings.findChildViewById(rootView, id);
      if (createdBy == null) {
        break missingId;
      }
      TextContentTitleBinding binding_createdBy = TextContentTitleBinding.bind(createdBy);

      id = R.id.created_on_entry_group;
      View createdOn = ViewBindings.findChildViewById(rootView, id);
      if (createdOn == null) {
        break missingId;
      }
      TextContentTitleBinding binding_createdOn = TextContentTitleBinding.bind(createdOn);

      id = R.id.description_entry_group;
      // The description group root is kept as a plain LinearLayout rather than wrapped in a child
      // binding. Its inner views are looked up separately below.
      LinearLayout descriptionEntry = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEntry == null) {
        break missingId;
      }

      id = R.id.divider_color_entry_group;
      View dividerColor = ViewBindings.findChildViewById(rootView, id);
      if (dividerColor == null) {
        break missingId;
      }
      // All seven divider groups go through DividerBinding.bind, one call per divider id, in
      // alphabetical order of those ids.
      DividerBinding binding_dividerColor = DividerBinding.bind(dividerColor);

      id = R.id.divider_description_entry_group;
      View dividerDescription = ViewBindings.findChildViewById(rootView, id);
      if (dividerDescription == null) {
        break missingId;
      }
      DividerBinding binding_dividerDescription = DividerBinding.bind(dividerDescription);

      id = R.id.divider_fill_entry_group;
      View dividerFill = ViewBindings.findChildViewById(rootView, id);
      if (dividerFill == null) {
        break missingId;
      }
      DividerBinding binding_dividerFill = DividerBinding.bind(dividerFill);

      id = R.id.divider_line_thickness_entry_group;
      View dividerLineThickness = ViewBindings.findChildViewById(rootView, id);
      if (dividerLineThickness == null) {
        break missingId;
      }
      DividerBinding binding_dividerLineThickness = DividerBinding.bind(dividerLineThickness);

      id = R.id.divider_opacity_entry_group;
      View dividerOpacity = ViewBindings.findChildViewById(rootView, id);
      if (dividerOpacity == null) {
        break missingId;
      }
      DividerBinding binding_dividerOpacity = DividerBinding.bind(dividerOpacity);

      id = R.id.divider_rotation_entry_group;
      View dividerRotation = ViewBindings.findChildViewById(rootView, id);
      if (dividerRotation == null) {
        break missingId;
      }
      DividerBinding binding_dividerRotation = DividerBinding.bind(dividerRotation);

      id = R.id.divider_text_size_entry_group;
      View dividerTextSize = ViewBindings.findChildViewById(rootView, id);
      if (dividerTextSize == null) {
        break missingId;
      }
      DividerBinding binding_dividerTextSize = DividerBinding.bind(dividerTextSize);

      id = R.id.edit_text_description;
      EditText descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.fill_entry_group;
      View fillEntry = ViewBindings.findChildViewById(rootView, id);
      if (fillEntry == null) {
        break missingId;
      }
      // The only TwoStateBinding in this layout. A missing fill_entry_group stops the search here.
      TwoStateBinding binding_fillEntry = TwoStateBinding.bind(fillEntry);

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image_view_done_button;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.inlayable_info_sheet_content;
      // Found by searching the root's descendants. It also contains views looked up afterwards, so
      // its own lookup must succeed before theirs are even tried.
      NestedScrollView infoSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (infoSheetContent == null) {
        break missingId;
      }

      // The header container is looked up after its header text and done button because of the
      // alphabetical order. A missing container is reported only if both of those were found.
      id = R.id.inlayable_info_sheet_header;
      LinearLayout infoSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (infoSheetHeader == null) {
        break missingId;
      }

      id = R.id.last_modified_by_entry_group;
      View lastModifiedBy = ViewBindings.findChildViewById(rootView, id);
      if (lastModifiedBy == null) {
        break missingId;
      }
      TextContentTitleBinding binding_lastModifiedBy = TextContentTitleBinding.bind(lastModifiedBy);

      id = R.id.last_modified_on_entry_group;
      View lastModifiedOn = ViewBindings.findChildViewById(rootView, id);
      if (lastModifiedOn == null) {
        break missingId;
      }
      TextContentTitleBinding binding_lastModifiedOn = TextContentTitleBinding.bind(lastModifiedOn);

      id = R.id.line_thickness_entry_group;
      View lineThickness = ViewBindings.findChildViewById(rootView, id);
      if (lineThickness == null) {
        break missingId;
      }
      ImageTitleListBinding binding_lineThickness = ImageTitleListBinding.bind(lineThickness);

      id = R.id.opacity_entry_group;
      View opacity = ViewBindings.findChildViewById(rootView, id);
      if (opacity == null) {
        break missingId;
      }
      ImageTitleListBinding binding_opacity = ImageTitleListBinding.bind(opacity);

      id = R.id.rotation_entry_group;
      View rotation = ViewBindings.findChildViewById(rootView, id);
      if (rotation == null) {
        break missingId;
      }
      ImageTitleListBinding binding_rotation = ImageTitleListBinding.bind(rotation);

      id = R.id.text_size_entry_group;
      View textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }
      ImageTitleListBinding binding_textSize = ImageTitleListBinding.bind(textSize);

      // Both description text views are the last lookups. Their absence is reported only when
      // every earlier id, including all child groups, was found.
      id = R.id.text_view_description_content;
      TextView descriptionContent = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContent == null) {
        break missingId;
      }

      id = R.id.text_view_description_title;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups found a view. The cast throws ClassCastException
      // if the bound root is not a FrameLayout.
      return new InlayableInfoBinding((FrameLayout) rootView, binding_colorEntry, binding_createdBy,
          binding_createdOn, descriptionEntry, binding_dividerColor, binding_dividerDescription,
          binding_dividerFill, binding_dividerLineThickness, binding_dividerOpacity,
          binding_dividerRotation, binding_dividerTextSize, descriptionText, binding_fillEntry,
          header, doneButton, infoSheetContent, infoSheetHeader, binding_lastModifiedBy,
          binding_lastModifiedOn, binding_lineThickness, binding_opacity, binding_rotation,
          binding_textSize, descriptionContent, descriptionTitle);
    }
    // getResourceName turns the failing id into its full resource name for the message. If these
    // resources do not know the id, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
