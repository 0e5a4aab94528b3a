/*
 * Holds the current InlayablesConfig for a plan view and keeps a shared eye icon in step with it:
 * an open eye when the config is fully enabled and a crossed-out eye otherwise. observeConfig
 * opens a sheet dialog through SheetDialog, keeps a weak reference to the listener it returns, and
 * hands the dialog to the ConfigCallback for display. Filter changes in the dialog come back
 * through updateConfig. It rebuilds the config and, only when the result differs from the current
 * one, switches the icon, notifies the callback and re-renders the open dialog.
 * setFormEntryVisible pushes its flag to that same listener.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.view.MenuItem
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import dialogs.SheetDialog
import java.lang.ref.WeakReference
import app.ui.DensityUtils
import app.dialog3.DialogHandle
import net.cydalio.themes.R
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.SheetDisplayMode
import app.ui.viewext.ThemeColors

class PlanInlayablesHandler(
  private val context: Context,
  defaultInlayablesConfig: InlayablesConfig,
  private val callback: ConfigCallback
) {
  private val eyeDrawable: Drawable
  private val eyeToggle: PlanEyeViewHandler

  /**
   * Passed to each new dialog and re-sent with every render, so the sheet knows whether form entry
   * is showing.
   */
  private var formEntryVisible: Boolean = false
  /**
   * Held weakly, so this handler does not keep the dialog's listener alive. Once it is collected,
   * the render calls through it quietly do nothing.
   */
  private var configListener: WeakReference<ConfigListener>? = null
  /**
   * Changed only by updateConfig, which also keeps the eye icon and listeners in step.
   */
  var config: InlayablesConfig = defaultInlayablesConfig
    private set

  init {
    // Icons are 24 dp square with 1 dp padding, converted to pixels for this context's density.
    val paddingPx = DensityUtils.dpToPx(context, 1)
    val sizePx = DensityUtils.dpToPx(context, 24)

    // Level 0 holds the eye in the primary icon color, and level 1 holds the crossed-out eye in
    // the caution color. The toggle below switches between these two levels.
    eyeDrawable = LevelListDrawable().apply {
      addLevel(
        0, 0, IconicsDrawable(context, CommunityMaterial.Icon.cmd_eye).color(ThemeColors.instance.primaryIconColor(context))
          .sizePx(sizePx)
          .paddingPx(paddingPx)
          .respectFontBounds(true)
      )
      addLevel(
        1, 1, IconicsDrawable(context, CommunityMaterial.Icon.cmd_eye_off).colorRes(R.color.fw_caution_color)
          .sizePx(sizePx)
          .paddingPx(paddingPx)
          .respectFontBounds(true)
      )
    }
    // The cast is needed because the field is typed as Drawable. Level 0 means on and level 1
    // means off.
    eyeToggle = PlanEyeViewHandler(eyeDrawable as LevelListDrawable, 0, 1)
    // Starts the icon from the default config, so it is correct before any update.
    eyeToggle.setOn(config.isFullyEnabled())
  }

  /**
   * Sets the same drawable instance on the menu item, so later level changes show there without
   * setting the icon again.
   */
  fun applyEyeIcon(menuItem: MenuItem) {
    menuItem.icon = eyeDrawable
  }

  fun observeConfig() {
    // The sheet callback supplies only the filter and markup fields. markupPaletteColors and
    // showRfiPlans keep their current values through updateConfig's defaults.
    val (dialog, listener) = SheetDialog.instance.show(context, config, formEntryVisible, object: SheetDialog.SheetCallback {
      override fun onFilterChanged(showPins: Boolean, showPlanHyperlinks: Boolean, showFormHyperlinks: Boolean, showAttachmentHyperlinks: Boolean, showMultiHyperlinks: Boolean, markupConfig: SheetDisplayMode) = updateConfig(
        showPins = showPins,
        showPlanHyperlinks = showPlanHyperlinks,
        showFormHyperlinks = showFormHyperlinks,
        showAttachmentHyperlinks = showAttachmentHyperlinks,
        showMultiHyperlinks = showMultiHyperlinks,
        markupConfig = markupConfig
      )
    })

    // Replaces any listener from an earlier dialog, so only the latest dialog receives renders.
    configListener = listener
    callback.showDialog(dialog)
  }

  fun setFormEntryVisible(isVisible: Boolean) {
    formEntryVisible = isVisible
    // Re-sends the unchanged config with the new flag. Nothing happens when no dialog has been
    // opened.
    configListener?.get()?.onConfigRendered(config, formEntryVisible)
  }

  /**
   * Each parameter defaults to the current value, so callers pass only the fields they change. For
   * example, updateConfig(showPins = false) alters just that one field.
   */
  fun updateConfig(
    markupPaletteColors: Set<Int> = this.config.markupPaletteColors,
    showPins: Boolean = this.config.showPins,
    showRfiPlans: Boolean = this.config.showRfiPlans,
    showPlanHyperlinks: Boolean = this.config.showPlanHyperlinks,
    showFormHyperlinks: Boolean = this.config.showFormHyperlinks,
    showAttachmentHyperlinks: Boolean = this.config.showAttachmentHyperlinks,
    showMultiHyperlinks: Boolean = this.config.showMultiHyperlinks,
    markupConfig: SheetDisplayMode = this.config.markupConfig
  ) {
    // showAutomaticHyperlinks has no parameter of its own; it always copies showPlanHyperlinks.
    val newConfig = InlayablesConfig(
      markupPaletteColors = markupPaletteColors,
      showPins = showPins,
      showRfiPlans = showRfiPlans,
      showPlanHyperlinks = showPlanHyperlinks,
      showFormHyperlinks = showFormHyperlinks,
      showAttachmentHyperlinks = showAttachmentHyperlinks,
      showMultiHyperlinks = showMultiHyperlinks,
      showAutomaticHyperlinks = showPlanHyperlinks,
      markupConfig = markupConfig
    )

    // An equal config leaves everything untouched, so repeated identical filter events fire no
    // callbacks. The config is assigned before the notifications so that they see the new state.
    if (this.config != newConfig) {
      this.config = newConfig
      eyeToggle.setOn(newConfig.isFullyEnabled())
      callback.onConfigChanged(this.config)
      configListener?.get()?.onConfigRendered(this.config, formEntryVisible)
    }
  }

  interface ConfigCallback {
    fun showDialog(dialog: DialogHandle)
    fun onConfigChanged(config: InlayablesConfig)
  }

  interface ConfigListener {
    fun onConfigRendered(newConfig: InlayablesConfig, isFormEntryVisible: Boolean)
  }

  /**
   * Shows on or off by setting the drawable's level to one of the two given values.
   */
  private data class PlanEyeViewHandler(
    private val drawable: LevelListDrawable,
    private val onLevel: Int,
    private val offLevel: Int
  ) {
    fun turnOff() {
      drawable.setLevel(offLevel)
    }

    fun turnOn() {
      drawable.setLevel(onLevel)
    }

    fun setOn(on: Boolean) {
      if (on) {
        turnOn()
      } else {
        turnOff()
      }
    }
  }


  companion object
}
