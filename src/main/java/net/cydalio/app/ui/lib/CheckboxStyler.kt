/*
 * Styles a CheckboxView from the current theme. It reads four colors from the view's context and
 * passes them to setStateColors in checked, unchecked, error and disabled order, along with a
 * drawable size from a dimension resource.
 */
package net.cydalio.app.ui.lib

import net.cydalio.app.R
import net.cydalio.widgets.views.CheckboxView
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors

object CheckboxStyler {
    fun CheckboxView.apply() {
        val checked = ThemeColors.primaryIconColor(context)
        val unchecked = ThemeColors.accentColor(context)
        val error = ThemeColors.cautionColor(context)
        val disabled = ThemeColors.primaryIconColor(context)
        setStateColors(
            checked,
            unchecked,
            error,
            disabled,
            DimensionUtils.dimensionSize(context, R.dimen.fw_task_check_item_drawable_size)
        )
    }
}
