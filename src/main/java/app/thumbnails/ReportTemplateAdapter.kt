/*
 * Lists report templates with their pending counts and reports a tapped template to
 * ReportTemplateCallback. The pending label is read once from resources and formatted for each
 * row. Each holder keeps the item it was last bound to, so its click handler can pass on that
 * item's ReportTemplate rather than the wrapper that carries the count.
 */
package app.thumbnails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import net.cydalio.app.R
import app.fields.ReportTemplateWithPendingCount
import app.ui.viewext.ViewUtils
import net.cydalio.models.ReportTemplate

class ReportTemplateAdapter(
    context: Context,
    itemInfo: ItemInfo<ReportTemplateWithPendingCount>,
    private val callback: ReportTemplateCallback
) : ItemAdapter<ReportTemplateWithPendingCount, ReportTemplateAdapter.ReportTemplateViewHolder>(itemInfo) {

    interface ReportTemplateCallback {
        fun onReportTemplateSelected(reportTemplate: ReportTemplate)
    }

    /**
     * Used as a format string that bind fills in with each row's pending count.
     */
    private val pendingLabel: String = context.getString(R.string.fw_pending)

    inner class ReportTemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val nameView: TextView = ViewUtils.findViewTyped(itemView, R.id.report_template_name)
        private val countView: TextView = ViewUtils.findViewTyped(itemView, R.id.pending_counts)
        // Set only in bind, so a click before the first bind would throw when reading it.
        private lateinit var reportTemplateWithPendingCount: ReportTemplateWithPendingCount

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(reportTemplateWithPendingCounts: ReportTemplateWithPendingCount) {
            this.reportTemplateWithPendingCount = reportTemplateWithPendingCounts
            nameView.text = reportTemplateWithPendingCounts.reportTemplate.name
            val pendingCount = reportTemplateWithPendingCounts.pendingCount
            // The text is formatted even when the count is zero, and visibility decides whether it
            // shows. A count of 3 shows the formatted label, while a count of 0 or less hides the
            // view with GONE, so it takes no space.
            countView.text = pendingLabel.format(pendingCount)
            countView.visibility = if (pendingCount > 0) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View?) {
            callback.onReportTemplateSelected(reportTemplateWithPendingCount.reportTemplate)
        }
    }

    override fun bindViewHolder(item: ReportTemplateWithPendingCount, holder: ReportTemplateViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ReportTemplateViewHolder {
        return ReportTemplateViewHolder(ViewUtils.inflateLayout(R.layout.entry_report_template, parent, false))
    }
}
