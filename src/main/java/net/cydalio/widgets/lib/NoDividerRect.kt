/*
 * Requests a right-side divider for every item, whatever its position or view, after clearing the
 * output sides.
 */
package net.cydalio.widgets.lib

import android.view.View
import app.ui.decor.DividerItemDecoration

class NoDividerRect : DividerItemDecoration.DividerRectProvider {
    override fun getDividerRect(position: Int, view: View, outDividerRect: DividerItemDecoration.DividerSides) {
        outDividerRect.clear()
        outDividerRect.right = true
    }
}
