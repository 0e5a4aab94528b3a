/*
 * Renders plan detail rows as a name and a value, and reports a tap on a row through
 * DetailsCallback together with the entry bound to that row. A null or empty value is shown as the
 * short not-available text instead. Each view holder keeps the entry from its latest bind, so a
 * recycled row always reports the entry it currently displays.
 */
package net.cydalio.app.features.user.project.plans.properties

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R

internal class PlanPropertiesDetailsAdapter (context:Context,
                                             itemInfo:ItemInfo<PlanPropertiesDetailsEntry>,
                                             private val callback:DetailsCallback) : ItemAdapter<PlanPropertiesDetailsEntry, PlanPropertiesDetailsAdapter.DetailsViewHolder>(itemInfo = itemInfo) {


    interface DetailsCallback{
        fun onEntryClicked(entryInfo: PlanPropertiesDetailsEntry)
    }

    /**
     * Read once per adapter from resources and shared by all holders.
     */
    private val notAvailableText = context.getString(R.string.fw_not_available_short_form)

    /**
     * Registers itself as the row's click listener, so a tap anywhere on the row counts.
     */
    inner class DetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        private val nameView = itemView.findViewById(R.id.details_entry_name) as TextView
        private val valueView = itemView.findViewById(R.id.details_entry_value) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        internal fun bind(detailEntry: PlanPropertiesDetailsEntry){
            this.detailEntry = detailEntry
            nameView.text = detailEntry.name

            val valueValue = detailEntry.value
            // Both null and "" fall through to the not-available text.
            if(valueValue != null && valueValue.isNotEmpty()) {
                valueView.text = valueValue
            } else {
                valueView.text = notAvailableText
            }
        }

        // Assigned on every bind; a click that reached a holder before its first bind would throw
        // because the property is uninitialized.
        private lateinit var detailEntry:PlanPropertiesDetailsEntry

        override fun onClick(v: View?) {
            callback.onEntryClicked(detailEntry)
        }
    }

    override fun bindViewHolder(item: PlanPropertiesDetailsEntry, holder: DetailsViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): DetailsViewHolder {
        // Inflated without attaching to the parent, as the RecyclerView attaches the row itself.
        val view = ViewUtils.inflateLayout(R.layout.plan_properties_details_entry_view, parent, false)
        return DetailsViewHolder(view)
    }
}
