/*
 * Lists report templates in a vertical RecyclerView and forwards the user's choice to the
 * ReportTemplateListener. The presenter pushes items through showReportTemplates into the adapter.
 * The adapter reports selections back to this view, which relays them to the callback. The view
 * also tells the spacing decoration where to add gaps, and ties an empty-state message to the
 * adapter.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.emptystate.attachTextEmptyState
import app.fields.ReportTemplateWithPendingCount
import app.presenters.ReportsPresenter
import app.report.ReportTemplateAdapter
import app.ui.callbacks.ReportTemplateListener
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.models.ReportTemplate
import net.cydalio.widgets.decorators.SpacerItemDecoration

class ReportTemplateListMvpView(
    rootView: ViewGroup,
    private val callback: ReportTemplateListener
) : BaseMvpView(rootView.context),
    ReportsPresenter.ReportTemplateView,
    ReportTemplateAdapter.ReportTemplateCallback,
    SpacerItemDecoration.SpacingCallback {
    /**
     * A pixel size taken from resources and passed as the decoration's fourth spacing value.
     */
    private val entrySpacing = DimensionUtils.dimensionSize(context, R.dimen.fw_report_template_list_dialog_entry_spacing)
    private val adapter = ReportTemplateAdapter(context, ReportsPresenter.getTemplateItemType(), this)

    init {
        // The empty-state text is tied to the same adapter instance that showReportTemplates later
        // fills.
        attachTextEmptyState(adapter, rootView, R.string.fw_es_no_report_template)

        ViewUtils.findViewTyped<RecyclerView>(rootView, R.id.list).apply {
            adapter = this@ReportTemplateListMvpView.adapter
            addItemDecoration(SpacerItemDecoration(0, 0, 0, entrySpacing, this@ReportTemplateListMvpView))
            layoutManager = LinearLayoutManager(this@ReportTemplateListMvpView.context, LinearLayoutManager.VERTICAL, false)
            // Created last, after the adapter, decoration and layout manager are set on the list.
            scrollStateRestorer = RecyclerViewScrollStateRestorer.FACTORY.create(this, this@ReportTemplateListMvpView.adapter)
        }
    }

    // No spacing after the last entry
    override fun shouldAddSpacing(position: Int) = position != adapter.itemCount - 1

    /**
     * Relays the adapter's selection unchanged to the outer listener.
     */
    override fun onReportTemplateSelected(reportTemplate: ReportTemplate) {
        callback.onReportTemplateSelected(reportTemplate)
    }

    /**
     * Replaces the adapter's items with the list supplied by the presenter.
     */
    override fun showReportTemplates(adapterItems: List<AdapterItem<ReportTemplateWithPendingCount>>) {
        adapter.setAdapterItems(adapterItems)
    }
}
