/*
 * Member extension helpers, reachable only inside with(ChildViewStyles), that lay out a child
 * LinearLayout against the group title and give a TextView its defaults; both switch on whether
 * the child is inline.
 */
package app.ui.textgroup

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.cydalio.app.R

object ChildViewStyles {

    /**
     * Places this layout relative to the group title; its layout params must be RelativeLayout params.
     */
    fun LinearLayout.applyTitleLayout(inline: Boolean) {
        val params = layoutParams as RelativeLayout.LayoutParams
        if (!inline) {
            params.addRule(RelativeLayout.ALIGN_START, R.id.group_title)
            params.addRule(RelativeLayout.BELOW, R.id.group_title)
        } else if (inline) {
            // Inline: pinned to the parent's end, right of the title, with its content pushed to
            // the end.
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.RIGHT_OF, R.id.group_title)
            gravity = Gravity.END
        }
        layoutParams = params
    }

    fun TextView.applyTextStyle(inline: Boolean) {
        if (!inline) {
            setPadding(0, 0, 0, 0)
            maxLines = 2
        }
        setHint(R.string.fw_em_dash)
    }
}
