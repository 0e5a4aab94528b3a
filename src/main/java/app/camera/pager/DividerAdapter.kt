/*
 * Supplies one divider row for a RecyclerView, a full-width line one dp tall in the theme's
 * primary border color.
 */
package app.camera.pager

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.DensityUtils
import app.ui.viewext.ThemeColors

class DividerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View(parent.context)
        val dimen = DensityUtils.dpToPx(parent.context, 1)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen)
        view.setBackgroundColor(ThemeColors.primaryBorderColor(parent.context))
        return DividerViewHolder(view)
    }

    /**
     * The divider carries no data, so nothing is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int = 1
}
