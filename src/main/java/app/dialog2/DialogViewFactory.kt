package app.dialog2

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.cydalio.dialog.R
import net.cydalio.themes.R as ThemesR
import app.dialogs.DialogStyles
import app.dialogs.ThemedDialog
import app.ui.DensityUtils
import app.ui.viewext.DimensionUtils

/**
 * DialogViewFactory
 *
 * Helper to Inflate views using Layout Id and add them into various types of dialogs.
 */
object DialogViewFactory {
  val instance: DialogViewFactory get() = this
  /**
   * Places an already inflated view inside of a `BottomSheetDialog`, limited to the bottom sheet
   * maximum width unless it is full width
   */
  fun createBottomSheet(
    context: Context,
    view: ViewGroup,
    isFullWidth: Boolean = false,
    peekHeight: Int = -1
  ): Dialog = BottomSheetDialog(
      context,
      ThemedDialog.resolveThemeId(context)
  ).apply {
    // The content view must be set before the behavior is configured, since the behavior belongs
    // to the sheet that holds this content.
    setContentView(view)
    // Full-width sheets keep the behavior's default width; all others are capped at the bottom
    // sheet maximum width.
    if (!isFullWidth) {
      behavior.setMaxWidth(
          DensityUtils.dimension(context, R.dimen.fw_bottom_sheet_max_width)
      )
    }
    // A value of -1 means the caller gave no peek height, so the behavior keeps its own.
    if (peekHeight != -1) {
      behavior.peekHeight = peekHeight
    }
  }

  /**
   * Inflates a layout and places it inside of a generic `ThemedDialog`
   */
  fun createInflatedDialog(
    context: Context,
    layoutId: Int,
    isFullWidth: Boolean = false
  ): Pair<Dialog, ViewGroup> = LayoutInflater.from(context)
      .inflate(layoutId, null, false)
      .run {
        // This cast throws ClassCastException when the layout's root is a plain View rather than a
        // ViewGroup.
        this as ViewGroup
        // The theme argument is 0 here; styling comes from the full-width-aware style passed to
        // setContent.
        ThemedDialog(context, 0).apply {
          setContentWithParams(
              this@run,
              DialogStyles.createLayoutParams(context, isFullWidth)
          )
        } to this
      }

  /**
   * Inflates a layout geared towards standard/simple lists inside dialogs
   */
  fun createListDialog(context: Context, title: String): Pair<Dialog, ViewGroup> =
      inflateDialog(context, R.layout.fw_dialog_model_list, title)

  /**
   * Inflates a list dialog with search input, whose empty state shows either text or an image
   * and text.
   *
   * Optionally, add flag pinToTop to stick the dialog to the top of the screen.
   */
  fun createSearchableDialog(
    context: Context,
    emptyStateContainsImage: Boolean,
    materialTheme: Boolean = false,
    pinToTop: Boolean = false
  ): Pair<Dialog, ViewGroup> {
    // The empty state with an image needs a different layout from the text-only one.
    val layoutId = when (emptyStateContainsImage) {
      true -> R.layout.fw_dialog_list_with_searchable_title_and_empty_state_with_image_and_text
      false -> R.layout.fw_dialog_list_with_searchable_title_and_empty_state_with_text
    }

    return LayoutInflater.from(context)
        .inflate(layoutId, null, false)
        .run {
          this as ViewGroup
          val builder = when (materialTheme) {
            false -> AlertDialog.Builder(context)
            // Only the Material builder takes the background insets; the plain AlertDialog builder
            // keeps its defaults.
            true -> MaterialAlertDialogBuilder(
                context,
                context.getMaterialDialogTheme()
            ).apply {
              setBackgroundInsetTop(
                  DimensionUtils.dimensionSize(context, R.dimen.fw_dialog_inset_top)
              )
              setBackgroundInsetBottom(
                  DimensionUtils.dimensionSize(context, R.dimen.fw_dialog_inset_bottom)
              )
            }
          }.setView(this).create()

          // The window exists only after create(), so gravity is set afterwards; a null window
          // silently skips pinning.
          if (pinToTop) {
            builder.window?.setGravity(Gravity.TOP)
          }

          // The returned ViewGroup is the same inflated root given to setView, so callers can look
          // up its children.
          builder to this
        }
  }

  /**
   * The parameter accepts any Context, not only an activity.
   */
  private fun inflateDialog(activity: Context, layoutId: Int, title: String): Pair<Dialog, ViewGroup> =
      LayoutInflater.from(activity)
          .inflate(layoutId, null, false)
          .run {
            this as ViewGroup
            AlertDialog.Builder(activity).setView(this).setTitle(title).create() to this
          }

  /**
   * Get the identifier of the signature dialog theme from the current theme, falling back to the
   * light signature theme
   */
  fun Context.getSignatureDialogTheme(): Int {
    with(TypedValue()) {
      // When the current theme does not define the attribute, the light signature theme is used.
      return when (theme.resolveAttribute(ThemesR.attr.fwSignatureDialogTheme, this, true)) {
        true -> resourceId
        else -> ThemesR.style.FwAppAlertDialogTheme_Light_Signature
      }
    }
  }
}
