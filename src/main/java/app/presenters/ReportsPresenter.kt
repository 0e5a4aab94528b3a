/*
 * Merges report templates with per-template pending counts into list rows. Templates arrive
 * through onReportTemplatePresentationDidChange, are sorted and filtered off the main thread by
 * SortJobRunner, and land in ReportTemplateSubscriber. Counts arrive separately through
 * onCountsLoaded. Each path stores its own piece and calls buildAdapterItems, which rebuilds every
 * row from the latest templates and counts, so the two may arrive in either order. A failure on
 * either path resets that piece to empty and rebuilds, leaving the other piece intact.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.CountListener
import app.callbacks.ReportTemplateListener
import app.fields.ReportTemplateWithPendingCount
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.logger.Lumber
import net.cydalio.models.ReportTemplate
import java.util.UUID

class ReportsPresenter(
  view: ReportTemplateView,
  private val deps: PresenterKeyDeps) : BasePresenter<ReportsPresenter.ReportTemplateView>(view), CountListener, ReportTemplateListener {

  private val executor = ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)

  /**
   * Keyed by template id. A template with no entry here shows a count of 0.
   */
  private var templateCounts: Map<UUID, Long> = mapOf()

  /**
   * The store stays empty until the first sorted result arrives, so count updates before then
   * produce an empty list.
   */
  private var templates: SortedStore<ReportTemplate> = emptyStore()

  private var adapterItems: List<AdapterItem<ReportTemplateWithPendingCount>> = listOf()

  override fun onReportTemplatePresentationDidChange(reportTemplates: List<ReportTemplate>) {
    // The templates are wrapped with the report-template equality decider and op decider. Results
    // come back on the main thread to a new ReportTemplateSubscriber.
    SortJobRunner.subscribeTransformed(
      DeferredCall(reportTemplates, FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.reportTemplates, deps.opDecidersProvider.reportTemplateDecider())),
      executor, deps.schedulers().mainThread(), ReportTemplateSubscriber())
  }

  fun onComplete() {
  }

  override fun onReportTemplatePresentationFailed(throwable: Throwable) {
    Lumber.logger.d(throwable)

    // Only the templates are cleared, so the view gets an empty list while the counts are kept for
    // the next successful load.
    templates = emptyStore()

    buildAdapterItems()
  }

  override fun onCountsLoaded(countMap: MutableMap<UUID, Long>) {
    // The previous counts are replaced wholesale, and templates missing from the new map fall back
    // to 0.
    templateCounts = countMap

    buildAdapterItems()
  }

  override fun onCountsLoadFailed(throwable: Throwable) {
    Lumber.logger.d(throwable)

    // With an empty map every template still appears, each with a pending count of 0.
    templateCounts = mapOf()

    buildAdapterItems()
  }

  override fun onReportTemplatePresentationStarted() {

  }

  private fun buildAdapterItems() {
    val allAdaptableInfo: MutableList<AdapterItem<ReportTemplateWithPendingCount>> = mutableListOf()

    // Rows follow the iteration order of the sorted store.
    for (template in templates) {
      // For example, with counts {A: 3} and templates A and B, A shows 3 and B shows 0.
      val count = templateCounts[template.id] ?: 0L

      allAdaptableInfo.add(
        AdapterItemImpl(
          template.id,
          ReportTemplateWithPendingCount(reportTemplate = template, pendingCount = count),
          TEMPLATE_ITEM_TYPE))
    }

    adapterItems = allAdaptableInfo

    pushAdapterItems()
  }

  private fun pushAdapterItems() {
    view.showReportTemplates(adapterItems)
  }

  interface ReportTemplateView : View2 {
    fun showReportTemplates(templates: List<AdapterItem<ReportTemplateWithPendingCount>>)
  }

  private inner class ReportTemplateSubscriber : LogOnErrorSubscriber<SortedStore<ReportTemplate>>() {
    override fun onNext(t: SortedStore<ReportTemplate>) {
      // A new store replaces the old one completely, and rows are rebuilt against the current
      // counts.
      templates = t

      buildAdapterItems()
    }

    override fun onError(throwable: Throwable?) {
      // A null throwable is ignored. Any other error goes through onReportTemplatePresentationFailed, which empties the list.
      throwable?.let { this@ReportsPresenter.onReportTemplatePresentationFailed(throwable) }
    }
  }

  companion object {
    /**
     * The view type comes from the shared process-wide counter, so it differs from every other
     * presenter's row types.
     */
    private val TEMPLATE_ITEM_TYPE: ItemInfoImpl<ReportTemplateWithPendingCount> = ItemInfoImpl(
      viewType = nextViewType(), itemClass = ReportTemplateWithPendingCount::class.java)

    fun getTemplateItemType(): ItemInfoImpl<ReportTemplateWithPendingCount> = TEMPLATE_ITEM_TYPE
  }
}
