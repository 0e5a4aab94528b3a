/*
 * Builds a popup chooser offering five text sizes on the given SoltaVanView and relays its events
 * to a TextToolActivityListener. The init block labels each entry with its font size drawn as text
 * and adds a group icon. It then registers this object as the view's display decider and tool
 * listener, and installs the tool package. After that the view calls back: opening the popup calls
 * clearTextTool, closing it calls showTextChooser, and picking an entry passes its wrapped
 * TextTool to onTextToolChosen. shouldDisplay answers with the negation of selectTextTool.
 */
package net.cydalio.widgets.views.sheetView

import android.view.View
import app.canvas.widgets.TextDrawableItem
import app.canvas.widgets.IconToolChooserItem
import net.cydalio.customViews.R
import net.cydalio.settings.R as SettingsR
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarUi

/**
 * Handles the logic for the text tool.
 * Uses [SoltaVanView] to display the tool.
 */
class SheetTextToolChooserManager(
        private val toolChooserView: SoltaVanView,
        iconSizeInPx: Int,
        disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener?,
        private val textToolActivityListener: TextToolActivityListener
)
    : SoltaVanView.ToolChoicesDisplayDecider
        , SoltaVanView.ToolListener {
    // getView() works here because toolChooserView, a constructor property, is assigned before
    // init runs; its context builds the group icon and the tool package.
    init {
        with(getView().context) {
            val whiteColor = ToolbarUi.whiteColor

            /* Create a tool for each text size */
            val textIconSize = .6f * iconSizeInPx

            // Each entry's icon is its fontSize turned into a string, with a size argument of 0.6
            // times the icon size. For example, with iconSizeInPx 40, TEXT_MEDIUM shows "16" with
            // a size argument of 24.0. The list runs from extra small to extra large, and this is
            // the order handed to the tool package.
            val toolInfos = listOf(
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateTextTool.TEXT_EXTRA_SMALL,
                            TextDrawableItem("${PrivateTextTool.TEXT_EXTRA_SMALL.fontSize}", whiteColor, textIconSize),
                            R.id.tool_text_extra_small,
                            SettingsR.string.fw_desc_tool_text_extra_small
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateTextTool.TEXT_SMALL,
                            TextDrawableItem("${PrivateTextTool.TEXT_SMALL.fontSize}", whiteColor, textIconSize),
                            R.id.tool_text_small,
                            SettingsR.string.fw_desc_tool_text_small
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateTextTool.TEXT_MEDIUM,
                            TextDrawableItem("${PrivateTextTool.TEXT_MEDIUM.fontSize}", whiteColor, textIconSize),
                            R.id.tool_text_medium,
                            SettingsR.string.fw_desc_tool_text_medium
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateTextTool.TEXT_LARGE,
                            TextDrawableItem("${PrivateTextTool.TEXT_LARGE.fontSize}", whiteColor, textIconSize),
                            R.id.tool_text_large,
                            SettingsR.string.fw_desc_tool_text_large
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateTextTool.TEXT_EXTRA_LARGE,
                            TextDrawableItem("${PrivateTextTool.TEXT_EXTRA_LARGE.fontSize}", whiteColor, textIconSize),
                            R.id.tool_text_extra_large,
                            SettingsR.string.fw_desc_tool_text_extra_large
                    )
            )

            /* Icon for the tool group */
            val groupIcon = IconToolChooserItem(
                    this,
                    Icons.Icon.fcv_sheet_tool_group_text,
                    whiteColor,
                    iconSizeInPx,
                    ToolbarUi.disabledIconAlpha
            )

            /* Finishes configuration for the chooser */
            toolChooserView.toolChoicesDisplayDecider = this@SheetTextToolChooserManager
            // This object is passed as the ToolListener so the callbacks below receive popup and
            // selection events; disabledToolSelectionListener may be null here and is passed on as
            // is.
            toolChooserView.setToolPackage(
                    SoltaVanView.ToolPackage.createToolPackage(this, toolInfos),
                    groupIcon,
                    this@SheetTextToolChooserManager,
                    disabledToolSelectionListener
            )
        }
    }

    // region ToolListener

    override fun onPopupShown() {
        textToolActivityListener.clearTextTool()
    }

    override fun onPopupDismissed() {
        textToolActivityListener.showTextChooser()
    }

    override fun onToolSelected(tool: SoltaVanView.Tool) {
        // The cast holds only because every Tool registered in init is a PrivateTextTool; another
        // Tool type would throw ClassCastException.
        textToolActivityListener.onTextToolChosen((tool as PrivateTextTool).textTool)
    }

    // endregion

    // region ToolChoicesDisplayDecider

    override fun shouldDisplay(toolChooserView: SoltaVanView) = !textToolActivityListener.selectTextTool()

    // endregion

    /**
     * Text tools as offered to [SoltaVanView], each wrapping a [TextTool] and the font size shown for it.
     */
    private enum class PrivateTextTool(
            val textTool: TextTool,
            val fontSize: Int
    ): SoltaVanView.Tool {
        // fontSize only sets the label text in init (8, 12, 16, 22, 30, rising with size); the
        // listener receives textTool, not this number.
        TEXT_EXTRA_SMALL(TextTool.TEXT_EXTRA_SMALL, 8),
        TEXT_SMALL(TextTool.TEXT_SMALL, 12),
        TEXT_MEDIUM(TextTool.TEXT_MEDIUM, 16),
        TEXT_LARGE(TextTool.TEXT_LARGE, 22),
        TEXT_EXTRA_LARGE(TextTool.TEXT_EXTRA_LARGE, 30)
    }

    /**
     * Emits user actions on the text tool chooser.
     */
    interface TextToolActivityListener {

        /**
         * Called from onPopupShown when the popup opens.
         */
        fun clearTextTool()

        /**
         * Called from onPopupDismissed whenever the popup closes.
         */
        fun showTextChooser()

        /**
         * Receives the TextTool wrapped by the picked entry.
         */
        fun onTextToolChosen(textTool: TextTool)

        /**
         * shouldDisplay inverts this result: returning true keeps the choices hidden.
         */
        fun selectTextTool(): Boolean
    }

    companion object

    // Returns the SoltaVanView passed in, typed as a plain View; init relies on it for the
    // context.
    fun getView(): View = toolChooserView


    // No state lives in this manager, so reset only forwards to the view.
    fun reset(){
        toolChooserView.reset()
    }
}
