/*
 * Enumerates five sheet tools, each carrying a description string resource and a pressableOnly
 * flag, which only UNDO sets to true.
 */
package net.cydalio.widgets.views.sheetView

import androidx.annotation.StringRes
import net.cydalio.settings.R

/**
 * Represents a sheet misc tool
 */
enum class MiscTool(@StringRes val descStringRes: Int, val pressableOnly: Boolean = false) : Marker {
    PIN(R.string.fw_desc_tool_pin),
    MARKUP_SYMBOL(R.string.fw_desc_tool_markup_symbol),
    MOVE(R.string.fw_desc_tool_move),
    UNDO(R.string.fw_desc_tool_undo, true),
    TRASH(R.string.fw_desc_tool_trash),
}
