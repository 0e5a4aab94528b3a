/*
 * Drives a SoltaVanView color picker: it builds a grid of eleven color choices, ten single-span
 * swatches plus a full-width private entry, and hands them to the view as a ToolPackage. Each
 * choice draws its swatch through a ToolIconFactory that yields a dimmed variant in the disabled
 * state, and GridDividerDecider decides which divider sides each cell gets. The view reports popup
 * and selection events through the SoltaVanView.ToolListener overrides, which update selectedTool
 * and forward to the ToolColorListener. Public calls such as selectColor and setOnlyPrivate change
 * the selection or the disabled flags, then rebuild the package through refreshToolGrid.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import shapes.LayeredDrawable
import app.selranex.RoundedBorderDrawable
import app.ui.DensityUtils
import app.ui.decor.DividerItemDecoration
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.customViews.R
import net.cydalio.settings.R as SettingsR
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarUi
import net.cydalio.widgets.views.lib.MarkupConstants.MarkupPaletteColor
import app.ui.viewext.ColorUtils

/**
 * A helper class that manages a [SoltaVanView] to pick from a list of color tools.
 */
class SheetToolColorChooserManager(
    private val toolChooserView: SoltaVanView,
    private val iconSizeInPx: Int,
    private val iconOutlineColor: Int,
    private val iconOutlineStrokeWidth: Float,
    private val disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener?,
    private val toolColorActivityListener: ToolColorListener) :
    SoltaVanView.ToolChoicesDisplayDecider,
    SoltaVanView.ToolListener {

  /**
   * Each tool carries the integer color of its palette entry, and selectedColor reads it from
   * here.
   */
  private enum class ColorTool(val color: Int) : SoltaVanView.Tool {
    BLACK(MarkupPaletteColor.BLACK.color),
    DARK_BLUE(MarkupPaletteColor.BLUE.color),
    DARK_GREEN(MarkupPaletteColor.GREEN.color),
    LIGHT_BLUE(MarkupPaletteColor.LIGHT_BLUE.color),
    LIGHT_GREEN(MarkupPaletteColor.LIGHT_GREEN.color),
    ORANGE(MarkupPaletteColor.ORANGE.color),
    PINK(MarkupPaletteColor.PINK.color),
    RED(MarkupPaletteColor.RED.color),
    WHITE(MarkupPaletteColor.WHITE.color),
    YELLOW(MarkupPaletteColor.YELLOW.color),
    PRIVATE(MarkupPaletteColor.PRIVATE.color);

    companion object {
      /**
       * GREEN and BLUE map to DARK_GREEN and DARK_BLUE, every other entry to the tool of the same
       * name; the when has no else branch, so it must cover every palette entry to compile.
       */
      fun fromPaletteColor(paletteColor: MarkupPaletteColor): ColorTool {
        return when (paletteColor) {
          MarkupPaletteColor.RED -> RED
          MarkupPaletteColor.GREEN -> DARK_GREEN
          MarkupPaletteColor.BLUE -> DARK_BLUE
          MarkupPaletteColor.PINK -> PINK
          MarkupPaletteColor.ORANGE -> ORANGE
          MarkupPaletteColor.YELLOW -> YELLOW
          MarkupPaletteColor.LIGHT_GREEN -> LIGHT_GREEN
          MarkupPaletteColor.LIGHT_BLUE -> LIGHT_BLUE
          MarkupPaletteColor.WHITE -> WHITE
          MarkupPaletteColor.BLACK -> BLACK
          MarkupPaletteColor.PRIVATE -> PRIVATE
        }
      }
    }
  }

  /**
   * Receives the events of the color chooser.
   */
  interface ToolColorListener {
    // Called when a color has been selected.
    fun onColorChanged(color: Int)

    // Called when the popup is dismissed.
    fun onDismissed()

    // Called when the popup is shown.
    fun onAddPressed()

    // Returns whether the tool choices should be displayed.
    fun isPrivateToolAllowed() : Boolean
  }

  private class ToolIconFactory(
      private val context: Context,
      private val solidColor: Int,
      private val iconSizeInPx: Int,
      private val outlineColor: Int,
      private val outlineStrokeWidth: Float,
      private val innerDrawable: Drawable?
  ): SoltaVanView.DrawableFactory {

    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches any
     * state, so the disabled entry must be added before it; the disabled swatch is the same color
     * with alpha value 100.
     */
    override fun getDrawableFactory(): StateListDrawable {
      val drawable = StateListDrawable()
      drawable.addState(intArrayOf(R.attr.state_fw_disabled),
          createToolDrawable(ColorUtils.withAlpha(solidColor, 100)))
      drawable.addState(intArrayOf(), createToolDrawable(solidColor))
      return drawable
    }

    private fun createToolDrawable(solidFillColor: Int): Drawable {
      val backgroundDrawable = RoundedBorderDrawable(solidFillColor, outlineColor,
          outlineStrokeWidth, iconSizeInPx, iconSizeInPx,
          DensityUtils.dpToPx(context, ToolbarUi.dividerThickness))

      // Without an inner drawable the bordered swatch alone is returned; with one, the icon is
      // layered above the swatch, both iconSizeInPx square, and the icon layer is given a pixel
      // value converted from ToolbarUi.elevation.
      return innerDrawable?.let { LayeredDrawable(
          arrayOf(
              // Bottom fill
              LayeredDrawable.Layer(backgroundDrawable),
              // Content icon
              LayeredDrawable.Layer(it, DensityUtils.dpToPx(context, ToolbarUi.elevation))),
          iconSizeInPx, iconSizeInPx) } ?: backgroundDrawable
    }
  }

  private class GridDividerDecider(private val rowCount: Int, private val iconOnlyItemsCount: Int)
    : DividerItemDecoration.DividerRectProvider {

    // Whether the item at the given position is the last one of its row.
    private fun isRowEnd(position: Int): Boolean {
      // With iconOnlyItemsCount of 10, positions 0 to 9 give 1 to 10, none a multiple of 11, so
      // none is a row end; later positions use rowCount, so position 10 gives 11 % 3 = 2, also not
      // a row end.
      return if (position < iconOnlyItemsCount) {
        (position + 1) % (iconOnlyItemsCount + 1) == 0
      } else {
        (position + 1) % rowCount == 0
      }
    }

    /**
     * Every cell gets a right divider, and a bottom divider unless isRowEnd reports it as the end
     * of its row; clear() resets all sides before these two are set.
     */
    override fun getDividerRect(position: Int, view: View, outDividerRect: DividerItemDecoration.DividerSides) {
      outDividerRect.clear()

      outDividerRect.right = true
      outDividerRect.bottom = !isRowEnd(position)
    }
  }

  companion object {
    /**
     * Selection in effect before anything else is picked.
     */
    private val defaultTool = ColorTool.RED
  }

  /**
   * The same view as toolChooserView, exposed as a plain View; its context builds every drawable
   * and the layout manager.
   */
  val anchorView: View = toolChooserView

  private var selectedTool: ColorTool = defaultTool
  /**
   * Follows selectedTool, so it changes with onToolSelected, selectColor, setOnlyPrivate and any
   * refreshToolGrid call.
   */
  val selectedColor get() = selectedTool.color

  /**
   * With five spans, the ten single-span swatches fill two rows and the full-width private entry
   * takes the third, which matches rowCount of 3.
   */
  private val spanCount = 5
  private val rowCount = 3
  private val iconOnlyCount = 10

  /**
   * Declared after anchorView because createToolIconFactory reads anchorView.context and Kotlin
   * initializes properties in declaration order; list order is grid order, with PRIVATE last as
   * the only IconAndTitle entry.
   */
  private val toolChoices = listOf(
      createToolChoice(ColorTool.RED, R.id.tool_color_red, SettingsR.string.fw_desc_tool_color_red),
      createToolChoice(ColorTool.DARK_GREEN, R.id.tool_color_dark_green, SettingsR.string.fw_desc_tool_color_dark_green),
      createToolChoice(ColorTool.DARK_BLUE, R.id.tool_color_dark_blue, SettingsR.string.fw_desc_tool_color_dark_blue),
      createToolChoice(ColorTool.PINK, R.id.tool_color_pink, SettingsR.string.fw_desc_tool_color_pink),
      createToolChoice(ColorTool.ORANGE, R.id.tool_color_orange, SettingsR.string.fw_desc_tool_color_orange),
      createToolChoice(ColorTool.YELLOW, R.id.tool_color_yellow, SettingsR.string.fw_desc_tool_color_yellow),
      createToolChoice(ColorTool.LIGHT_GREEN, R.id.tool_color_light_green, SettingsR.string.fw_desc_tool_color_light_green),
      createToolChoice(ColorTool.LIGHT_BLUE, R.id.tool_color_light_blue, SettingsR.string.fw_desc_tool_color_light_blue),
      createToolChoice(ColorTool.WHITE, R.id.tool_color_white, SettingsR.string.fw_desc_tool_color_white),
      createToolChoice(ColorTool.BLACK, R.id.tool_color_black, SettingsR.string.fw_desc_tool_color_black),
      SoltaVanView.ToolInfo.IconAndTitle(toolChooserView.context.getString(R.string.custom_views_private),
          ColorTool.PRIVATE, createToolIconFactory(ColorTool.PRIVATE), R.id.tool_color_private,
          SettingsR.string.fw_desc_tool_color_private)
  )

  private val dividerDecider = GridDividerDecider(rowCount, 10)

  /**
   * Runs after toolChoices and dividerDecider are set, since refreshToolGrid uses both; it
   * registers this manager as display decider and pushes the first grid with RED selected.
   */
  init {
    toolChooserView.toolChoicesDisplayDecider = this
    refreshToolGrid(selectedTool)
  }

  private fun createToolChoice(tool: ColorTool, resId: Int, descId: Int)
      : SoltaVanView.ToolInfo.IconOnly {
    return SoltaVanView.ToolInfo.IconOnly(tool, createToolIconFactory(tool), resId, descId)
  }

  private fun createToolIconFactory(tool: ColorTool): ToolIconFactory {
    return ToolIconFactory(anchorView.context, tool.color, iconSizeInPx,
        iconOutlineColor, iconOutlineStrokeWidth, setInnerIcon(tool))
  }

  /**
   * Only PRIVATE gets an inner icon, the mask glyph in white at alpha 153; every other tool draws
   * a plain swatch.
   */
  private fun setInnerIcon(tool: ColorTool): IconicsDrawable? {
    return when (tool) {
      ColorTool.PRIVATE -> IconicsDrawable(anchorView.context, Icons.Icon.fcv_sheet_tool_private_markup_mask)
          .color(Color.WHITE).alpha(153).respectFontBounds(true)
      else -> null
    }
  }

  /**
   * Each call records the selection and builds a new ToolPackage with a fresh GridLayoutManager,
   * so changed isDisabled flags on toolChoices reach the view only once this runs.
   */
  private fun refreshToolGrid(selectedTool: ColorTool) {
    this.selectedTool = selectedTool
    val toolPackage = SoltaVanView.ToolPackage(
        toolChoices, rowCount, spanCount,
        gridLayoutManager = GridLayoutManager(anchorView.context, spanCount, GridLayoutManager.VERTICAL, false)
            .apply {
              spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                  // Position indexes toolChoices directly, so the grid must hold exactly this list
                  // in this order; the private entry spans all five columns, each swatch one.
                  val isIconAndTitle = toolChoices[position] is SoltaVanView.ToolInfo.IconAndTitle
                  return when (isIconAndTitle) {
                    true -> spanCount
                    false -> 1
                  }
                }
              }
            },
        dividerItemDecorationCallback = dividerDecider)

    toolChooserView.setToolPackage(toolPackage, createToolIconFactory(selectedTool), this,
        disabledToolSelectionListener)
  }

  override fun onPopupShown() {
    toolColorActivityListener.onAddPressed()
  }

  /**
   * The cast throws ClassCastException for any Tool that is not a ColorTool; unlike selectColor,
   * this path notifies the listener of the new color.
   */
  override fun onToolSelected(tool: SoltaVanView.Tool) {
    this.selectedTool = tool as ColorTool
    toolColorActivityListener.onColorChanged(selectedColor)
  }

  override fun onPopupDismissed() {
    toolColorActivityListener.onDismissed()
  }

  /**
   * The answer is taken from the listener's isPrivateToolAllowed on every call, so the host can
   * change it at any time.
   */
  override fun shouldDisplay(toolChooserView: SoltaVanView): Boolean =
      toolColorActivityListener.isPrivateToolAllowed()

  /**
   * Set whether the private markup tool should be the only available option. Call with false to
   * reset all options to available.
   * @param onlyPrivate whether only the private tool should be available.
   */
  fun setOnlyPrivate(onlyPrivate: Boolean) {
    if (onlyPrivate) {
      // Disables every choice except the PRIVATE one, then selects PRIVATE.
      toolChoices.forEach { toolChoice ->
        toolChoice.isDisabled = toolChoice.tool !is ColorTool || toolChoice.tool != ColorTool.PRIVATE }
      refreshToolGrid(ColorTool.PRIVATE)
    } else if (!onlyPrivate) {
      // After an earlier call with true, selectedTool is still PRIVATE, so re-enabling keeps
      // PRIVATE selected until another tool is picked.
      toolChoices.forEach { toolChoice -> toolChoice.isDisabled = false }
      refreshToolGrid(selectedTool)
    }
  }

  fun refreshChooser() {
    // Only closes the popup; the grid is not rebuilt here.
    toolChooserView.dismissPopup()
  }


  fun selectColor(color: Int) {
    // The first palette entry with exactly this color int wins, and an unknown color leaves the
    // selection unchanged; the grid and selectedTool update but onColorChanged is not called.
    MarkupPaletteColor.values().firstOrNull { it.color == color }?.let { refreshToolGrid(ColorTool.fromPaletteColor(it)) }
  }
}
