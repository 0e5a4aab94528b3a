/*
 * Shows related RFIs as rows with a status icon, a name and a code, and passes the tapped
 * FatRfiRelation to the RelationClickListener. Each holder takes its colors from the theme once,
 * when it is created. bind then only swaps the texts, the icon and the stored relation.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.selranex.IconConfig
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfiRelation

class RelationAdapter(private val context: Context, itemInfo: ItemInfo<FatRfiRelation>, private val callback: RelationAdapter.RelationClickListener) : ItemAdapter<FatRfiRelation, RelationAdapter.RelationViewHolder>(itemInfo) {

    public override fun createViewHolder(parent: ViewGroup): RelationViewHolder {
        val inflatedLayout = ViewUtils.inflateLayout(R.layout.entry_rfi_relation, parent, false)
        return RelationViewHolder(inflatedLayout)
    }

    public override fun bindViewHolder(item: FatRfiRelation, holder: RelationViewHolder) {
        holder.bind(item)
    }

    /**
     * The row container is the click target, and its colors come from the adapter's context.
     */
    inner class RelationViewHolder constructor(container: View) : RecyclerView.ViewHolder(container), View.OnClickListener {

        private val titleView: TextView
        private val codeView: TextView
        private val iconView: ImageView
        private lateinit var fatRfiRelation: FatRfiRelation

        init {
            iconView = ViewUtils.findView(itemView, R.id.rfi_image) as ImageView
            titleView = ViewUtils.findView(itemView, R.id.rfi_title) as TextView
            codeView = ViewUtils.findView(itemView, R.id.rfi_metadata) as TextView
            container.setOnClickListener(this)
            container.setBackgroundColor(ThemeColors.foregroundColor(context))
            titleView.setTextColor(ThemeColors.primaryColor(context))
            codeView.setTextColor(ThemeColors.secondaryColor(context))
        }

        /**
         * Stores the relation for onClick, so a recycled holder reports the item it was last bound
         * to.
         */
        fun bind(t: FatRfiRelation) {
            fatRfiRelation = t
            titleView.setText(t.rfiName)
            codeView.setText(t.rfiCode)

            val context = iconView.getContext()
            // A relation without a status falls back to DRAFT, so IconConfig is always given a
            // status.
            val status = t.status ?: Rfi.Status.DRAFT
            // A new IconConfig drawable is created on every bind, using the view's own context.
            iconView.setImageDrawable(IconConfig(context, status, CydalioIcons.Icon.fwi_rfis, true))
        }

        /**
         * Passes on the whole stored relation, not just its id.
         */
        public override fun onClick(v: View?) {
            callback.onRelationClick(fatRfiRelation)
        }
    }

    interface RelationClickListener {
        fun onRelationClick(relation: FatRfiRelation)
    }
}
