/*
 * Shows report templates through a single delegate and acts as that delegate's click callback. It
 * forwards the selected template unchanged to the ReportTemplateCallback it was given. Rows come
 * from the list given to setAdapterItems, which replaces the previous list and refreshes.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.ReportTemplateWithPendingCount
import app.thumbnails.ReportTemplateAdapter as ReportTemplateItemAdapter
import net.cydalio.models.ReportTemplate

class ReportTemplateAdapter(
    context: Context,
    itemInfo: ItemInfo<ReportTemplateWithPendingCount>,
    private val callback: ReportTemplateCallback
) : DelegateAdapter(context), ReportTemplateItemAdapter.ReportTemplateCallback {

    /**
     * Starts empty, so the base adapter sees zero fallback items until setAdapterItems is called.
     */
    private var items: List<AdapterItem<ReportTemplateWithPendingCount>> = emptyList()

    init {
        addDelegate(ReportTemplateItemAdapter(context, itemInfo, this))
    }

    override fun onReportTemplateSelected(reportTemplate: ReportTemplate) {
        callback.onReportTemplateSelected(reportTemplate)
    }

    override fun getFallbackItem(position: Int): AdapterItem<ReportTemplateWithPendingCount> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    fun setAdapterItems(adapterItems: List<AdapterItem<ReportTemplateWithPendingCount>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    interface ReportTemplateCallback : ReportTemplateItemAdapter.ReportTemplateCallback
}
