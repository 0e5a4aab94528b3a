/*
 * Turns loaded FatRfi collections into a list of adapter items split into sections for the view.
 * Loaded lists go through rfiSubject, which stores them and re-sorts with the current order; sort
 * changes from the view re-sort only when the order actually differs. applySort runs a sort job on
 * an executor-backed scheduler and delivers the sorted store on the main thread to
 * SortedRfisSubscriber. That subscriber adds a SectionHeader item whenever the group key changes,
 * then pushes the items to the view. The companion builds header labels through StatusLabels and
 * decides which keys share a section.
 */
package app.rfi.list

import app.callbacks.FatRfiListListener
import app.callbacks.PmGroupListener
import app.callbacks.RfiIdsListener
import app.filter.list.AdapterItemImpl
import app.cydalio.view.TeamType
import app.listitems.PresenterKeyDeps
import app.listitems.SortOrderListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import adapter.AdapterItem
import adapter.ItemInfoImpl
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.SortRfisBy
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.PmGroup
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.UUID

class RfiListPresenter(
    view: RfiListPresenter.RfiListView,
    private val deps: PresenterKeyDeps,
    private val uiDateFormatter: DateTimeFormatter,
    private val callback: StatusLabels,
) : BasePresenter<RfiListPresenter.RfiListView>(view),
    SortOrderListener,
    FatRfiListListener,
    PmGroupListener,
    RfiIdsListener {

    /**
     * Latest sort job; it is unsubscribed before each new one so an earlier sort's result is not
     * delivered after a newer sort starts.
     */
    private var subscription: Subscription? = null
    /**
     * Holds the collections that applySort chooses between by sort order.
     */
    private var rfiSource: ModelCollections = deps.sortedStoreEqualityDeciderProvider
    /**
     * Constant filter given to every section header item.
     */
    private val groupFlow = deps.matchersProvider.constantFilter<SectionHeader>(true)
    /**
     * Sorting runs on this executor-backed scheduler, off the main thread; results are observed on
     * the main thread.
     */
    private val scheduler = ExecutorScheduler.create(deps.executors.fwModelHandlingExecutorService)
    /**
     * Replaced as a whole by each sort result; the view always receives the full list.
     */
    private var adapterItems = emptyList<AdapterItem<*>>()
    private var selectedRfiIds = emptySet<UUID>()
    /**
     * Latest collection from rfiSubject; every re-sort starts from it.
     */
    private var fatRfis: Collection<FatRfi> = emptyList()
    /**
     * Current order; STATUS until the view reports another.
     */
    private var sortBy = SortRfisBy.STATUS
    
    /**
     * Carries lists from onFatRfisLoaded into the sort pipeline.
     */
    private val rfiSubject = PublishSubject.create<Collection<FatRfi>>()

    init {
        // The view receives this presenter as a SortOrderListener, so its sort choices reach
        // onSortOrderChanged.
        view.attachPresenter(this)

        // Each list is stored in fatRfis and then sorted with the current order;
        // onlyIfSortOrderIsDifferent is false so new data is re-sorted even when the order is
        // unchanged, and the view does not scroll.
        rfiSubject.onBackpressureBuffer()
            .map { fatRfis = it }
            .subscribe {
                applySort(sortBy, onlyIfSortOrderIsDifferent = false, scrollViewToTopIfRfisAreSorted = false)
            }
    }

    override fun onFatRfisFetched(projectId: UUID) {
    }

    override fun onPmGroupLoaded(pmGroup: PmGroup?) {
        view.showPmGroup(pmGroup)
    }

    override fun onRfisLoadCompleted() {
    }

    /**
     * Choosing the order already in use does nothing; a real change scrolls the list to the top.
     */
    override fun onSortOrderChanged(by: SortRfisBy) {
        applySort(by, onlyIfSortOrderIsDifferent = true, scrollViewToTopIfRfisAreSorted = true)
    }

    override fun onComplete() {
    }

    private fun applySort(
        sortRfisBy: SortRfisBy,
        onlyIfSortOrderIsDifferent: Boolean,
        scrollViewToTopIfRfisAreSorted: Boolean,
    ) {
        // Example: sortBy is STATUS and STATUS arrives with the flag true, so it returns with no
        // sort. sortBy is assigned before sorting because the subscriber reads it for grouping
        // keys and labels.
        if (onlyIfSortOrderIsDifferent && sortBy == sortRfisBy) return
        sortBy = sortRfisBy

        // Each order picks a different collection from rfiSource as the source for the store
        // builder.
        val source = when (sortRfisBy) {
            SortRfisBy.STATUS -> rfiSource.activeFatRfis
            SortRfisBy.NUMBER -> rfiSource.closedFatRfis
            SortRfisBy.NAME -> rfiSource.fatRfis
            SortRfisBy.DUE_DATE -> rfiSource.rfiDrafts
        }

        val job = DeferredCall(fatRfis, FilteredStoreBuilder(source, null))

        // Cancel the previous sort before starting this one.
        subscription?.unsubscribe()
        subscription = SortJobRunner
            .subscribeTransformed(job, scheduler, deps.schedulers.mainThread(), SortedRfisSubscriber(scrollViewToTopIfRfisAreSorted))
    }

    private inner class SortedRfisSubscriber(
        private val scrollViewToTop: Boolean,
    ) : LogOnErrorSubscriber<SortedStore<FatRfi>>() {
        override fun onNext(sortedFatRfis: SortedStore<FatRfi>) {
            // Builds a flat list in which header items sit just before the first item of each
            // group.
            adapterItems = buildList {
                val rfiFilter = deps.matchersProvider.rfiFilter()
                // prevGroupKey starts null; isFirstSection becomes formatValue's
                // includeDescriptionIfDateTime, so only the first due-date header gets the prefix.
                var prevGroupKey: Any? = null
                var isFirstSection = true

                for (item in sortedFatRfis) {
                    val curGroupKey = sortKeyOf(item)
                    
                    // The isEmpty check forces a header before the first item even when its key is
                    // null, because null matches null. Example under STATUS with DRAFT, DRAFT,
                    // ANSWERED: header, item, item, header, item.
                    if (!valuesMatch(prevGroupKey, sortBy, curGroupKey) || isEmpty()) {
                        val label = formatValue(curGroupKey, sortBy, isFirstSection, uiDateFormatter, callback)
                        // The raw label is the item's first argument; the uppercased copy is what
                        // SectionHeader holds.
                        val header = label.uppercase()
                        add(
                            AdapterItemImpl(
                                label,
                                SectionHeader(header),
                                groupType,
                                groupFlow,
                            )
                        )
                        // Later items compare against this key until the group changes again.
                        prevGroupKey = curGroupKey
                        isFirstSection = false
                    }

                    // Each RFI item is passed its rfi id as the first argument.
                    add(
                        AdapterItemImpl(
                            item.rfi.id,
                            item,
                            fatRfiType,
                            rfiFilter,
                        )
                    )
                }
            }
            // Pushes the rebuilt list along with this sort's scroll flag.
            scrollToTopIfNeeded(scrollViewToTop)
        }

        /**
         * Group key per order; under NAME it is companyCode, and under DUE_DATE it is the due
         * DateTime.
         */
        private fun sortKeyOf(fatRfi: FatRfi): Any? {
            return when (sortBy) {
                SortRfisBy.STATUS -> fatRfi.rfi.rfiStatus
                SortRfisBy.NUMBER -> fatRfi.rfi.rfiNumber
                SortRfisBy.NAME -> fatRfi.rfi.companyCode
                SortRfisBy.DUE_DATE -> fatRfi.dueDateDateTime()
            }
        }
    }

    /**
     * Also sends the current order to the view along with the items.
     */
    private fun scrollToTopIfNeeded(scrollToTop: Boolean) {
        view.showAdapterItems(adapterItems, scrollToTop, sortBy)
    }

    override fun onFatRfisLoaded(fatRfis: List<FatRfi>) {
        // Routed through the subject so storing and sorting happen in one pipeline.
        rfiSubject.onNext(fatRfis)
    }

    override fun onRfiIdsLoaded(rfisIds: List<UUID>) {
        // Converting to a set drops duplicate ids.
        selectedRfiIds = rfisIds.toSet()
        view.showSelectedRfis(selectedRfiIds)
    }

    override fun onProjectRfisFetched(projectId: UUID) {
    }

    interface RfiListView : View2 {
        fun showSelectedRfis(ids: Set<UUID>)
        fun showFilterDialog(filterItemInfo: TeamType?, filterName: String)
        fun showAdapterItems(adapterItems: List<AdapterItem<*>>, scrollToTop: Boolean, sortRfisBy: SortRfisBy)
        fun showPmGroup(pmGroup: PmGroup?)
        fun attachPresenter(presenter: SortOrderListener)
    }

    interface StatusLabels {
        fun getDraftLabel(): String
        fun getNumberLabel(): String
        fun getClosedLabel(): String
        fun getVoidLabel(): String
        fun getSubmittedLabel(): String
        fun getAnsweredLabel(): String
        fun getDueDatePrefix(): String
        fun getDefaultLabel(): String
    }

    companion object {
        /**
         * ItemInfo values shared by every presenter instance and used to tag items as RFI rows or
         * headers.
         */
        val fatRfiType = ItemInfoImpl(
            ClassTagProvider.provide(),
            FatRfi::class.java,
        )

        val groupType = ItemInfoImpl(
            ClassTagProvider.provide(),
            SectionHeader::class.java,
        )

        fun fatRfiType(): ItemInfoImpl<FatRfi> = fatRfiType

        fun groupType(): ItemInfoImpl<SectionHeader> = groupType

        /**
         * A value of an unexpected type for the order gets the default label. Under NUMBER every
         * Long yields the same number label, so numbered RFIs share one header.
         */
        private fun formatValue(
            value: Any?,
            sortRfisBy: SortRfisBy,
            includeDescriptionIfDateTime: Boolean,
            uiDateFormatter: DateTimeFormatter,
            callback: StatusLabels,
        ): String {
            return when (sortRfisBy) {
                SortRfisBy.STATUS -> when (value) {
                    is Rfi.Status -> formatStatusLabel(value, callback)
                    else -> callback.getDefaultLabel()
                }
                SortRfisBy.NUMBER -> when (value) {
                    is Long -> callback.getNumberLabel()
                    else -> callback.getDefaultLabel()
                }
                SortRfisBy.NAME -> value as? String ?: callback.getDefaultLabel()
                SortRfisBy.DUE_DATE -> when (value) {
                    is DateTime -> formatDueDate(value, includeDescriptionIfDateTime, uiDateFormatter, callback)
                    else -> callback.getDefaultLabel()
                }
            }
        }

        /**
         * SUBMITTED and OPEN_TO_ANSWERING_ON_BEHALF both show the submitted label.
         */
        private fun formatStatusLabel(status: Rfi.Status, callback: StatusLabels): String {
            return when (status) {
                Rfi.Status.DRAFT -> callback.getDraftLabel()
                Rfi.Status.SUBMITTED -> callback.getSubmittedLabel()
                Rfi.Status.OPEN_TO_ANSWERING_ON_BEHALF -> callback.getSubmittedLabel()
                Rfi.Status.ANSWERED -> callback.getAnsweredLabel()
                Rfi.Status.CLOSED -> callback.getClosedLabel()
                Rfi.Status.VOID -> callback.getVoidLabel()
                else -> callback.getDefaultLabel()
            }
        }

        private fun formatDueDate(
            dueDate: DateTime,
            includeDescription: Boolean,
            uiDateFormatter: DateTimeFormatter,
            callback: StatusLabels,
        ): String {
            // Example: with a prefix of "Due", the first section reads "Due " plus the formatted
            // date, and later sections show only the date.
            val dateStr = uiDateFormatter.print(dueDate)
            return if (includeDescription) {
                "${callback.getDueDatePrefix()} $dateStr"
            } else {
                dateStr
            }
        }

        /**
         * Returns true when two keys belong to the same section under the given order.
         */
        private fun valuesMatch(
            thisObj: Any?,
            sortRfisBy: SortRfisBy,
            other: Any?,
        ): Boolean {
            // If both are null, they match (same "null group")
            if (thisObj == null && other == null) return true
            
            // A blank string counts as no value
            if (thisObj == null && other is String && other.isBlank()) return true
            // Null and a blank string are treated as the same missing value in either order.
            if (thisObj is String && thisObj.isBlank() && other == null) return true
            
            return when (sortRfisBy) {
                SortRfisBy.STATUS -> {
                    when {
                        // Equal statuses match; otherwise two statuses whose isOpen is true also
                        // share a section.
                        thisObj is Rfi.Status && other is Rfi.Status && thisObj == other -> true
                        // All open statuses share one section
                        thisObj is Rfi.Status && thisObj.isOpen && other is Rfi.Status && other.isOpen -> true
                        else -> false
                    }
                }
                // All numbered RFIs share one section
                SortRfisBy.NUMBER -> thisObj is Long && other is Long
                // Company codes must be equal strings.
                SortRfisBy.NAME -> thisObj is String && other is String && thisObj == other
                SortRfisBy.DUE_DATE -> {
                    // Same day comparison for due dates
                    when {
                        thisObj is DateTime && other is DateTime -> {
                            // Matches on calendar day, so two due times on the same day share a
                            // section; dates in different years never match.
                            thisObj.year == other.year && thisObj.dayOfYear == other.dayOfYear
                        }
                        else -> false
                    }
                }
            }
        }
    }
}
