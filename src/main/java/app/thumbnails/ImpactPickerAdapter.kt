/*
 * Lists Rfi.Impact values as tappable names and leaves the RfiImpactListener to supply each label,
 * judge whether an impact is valid and act on a pick. Both text colors are read from the Context
 * once, when the adapter is built, and every holder shares them. Each holder stores the impact it
 * was last bound to, so its click handler can report that impact back to the listener.
 */
package app.thumbnails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import net.cydalio.app.R
import app.ui.callbacks.RfiImpactListener
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.models.Rfi

class ImpactPickerAdapter(
    context: Context,
    itemInfo: ItemInfo<Rfi.Impact>,
    private val callback: RfiImpactListener
) : ItemAdapter<Rfi.Impact, ImpactPickerAdapter.ImpactViewHolder>(itemInfo) {

    private val accentColor = ColorUtils.getColor(context, net.cydalio.themes.R.color.fw_accent_color)
    private val defaultColor = ThemeColors.primaryColor(context)

    inner class ImpactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val nameView: TextView = ViewUtils.findViewTyped(itemView, R.id.impact_name)
        // Set only by bind, so a click that arrived before any bind would throw when reading it.
        private lateinit var rfiImpact: Rfi.Impact

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(rfiImpact: Rfi.Impact) {
            this.rfiImpact = rfiImpact
            val valid = callback.isImpactValid(rfiImpact)
            // Valid impacts are drawn in the accent color and all others in the theme's primary
            // color, and this is re-evaluated on every bind.
            nameView.setTextColor(if (valid) accentColor else defaultColor)
            nameView.text = callback.getImpactLabel(rfiImpact)
        }

        override fun onClick(v: View) {
            callback.setImpact(rfiImpact)
            itemView.isActivated = true
        }
    }

    override fun bindViewHolder(item: Rfi.Impact, holder: ImpactViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ImpactViewHolder {
        return ImpactViewHolder(ViewUtils.inflateLayout(R.layout.entry_impact_picker, parent, false))
    }
}
