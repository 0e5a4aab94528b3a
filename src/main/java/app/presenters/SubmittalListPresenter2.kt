package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatSubmittalsListener
import app.callbacks.PmGroupListener
import app.callbacks.SubmittalIdsListener
import app.filter.list.AdapterItemImpl
import app.cydalio.view.TeamType
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.SortSubmittalsBy
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.PmGroup
import net.cydalio.models.Submittal
import net.cydalio.models.lib.FatSubmittal
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.Locale
import java.util.UUID

/**
 * Groups the loaded submittals under section headers for the chosen sort and sends the flattened
 * list to the view.
 */
class SubmittalListPresenter2 constructor(
        view: SubmittalListView,
        private val deps: PresenterKeyDeps,
        private val callback: SubmittalLabels
) : BasePresenter<SubmittalListPresenter2.SubmittalListView>(view), FatSubmittalsListener, SubmittalIdsListener, PmGroupListener, SortChangeListener {
    interface SubmittalLabels {
        val draftLabel: String
        val requestedLabel: String
        val pendingReviewLabel: String
        val pendingCloseLabel: String
        val closedLabel: String
        val voidLabel: String
        val pendingApprovalLabel: String
        val typeLabel: String
        val sectionLabel: String
        val defaultLabel: String
    }

    /**
     * Turns one sorted store into adapter items. A new instance is made per sort request so the
     * grouping key always matches the sort it was built for.
     */
    private inner class SortedItemsSubscriber constructor(
            private val sortSubmittalsBy: SortSubmittalsBy
    ) : LogOnErrorSubscriber<SortedStore<FatSubmittal>>() {
        /**
         * Changes in this value start a new section. It must stay in step with getGroupLabel and
         * isSameGroup, which read it by the same sort mode.
         */
        private fun sortValue(fatSubmittal: FatSubmittal): Any? = when (sortSubmittalsBy) {
            SortSubmittalsBy.STATUS -> fatSubmittal.submittal.status
            SortSubmittalsBy.NUMBER -> fatSubmittal.submittal.companyCode
            SortSubmittalsBy.NAME -> fatSubmittal.submittal.companyCode
            SortSubmittalsBy.SECTION -> fatSubmittal.specSectionNumber
            SortSubmittalsBy.TYPE -> fatSubmittal.submittal.submittalTypeName
        }

        override fun onNext(sortedFatSubmittals: SortedStore<FatSubmittal>) {
            val newItems = mutableListOf<AdapterItem<*>>()
            val submittalItems = deps.itemFilters().submittalFilter()
            var previousGroupValue: Any? = null
            // a section header is inserted before each run of submittals sharing the same group value
            sortedFatSubmittals.forEach {
                val newGroupValue = sortValue(it)
                // The isEmpty check forces a header before the first submittal even when its group
                // value is null, because isSameGroup(null, _, null) is true.
                if (!isSameGroup(previousGroupValue, sortSubmittalsBy, newGroupValue) || newItems.isEmpty()) {
                    val groupLabel = getGroupLabel(newGroupValue, sortSubmittalsBy, callback)
                    // Headers get a fresh random id on every pass, so they never match headers
                    // from an earlier list.
                    newItems.add(AdapterItemImpl(
                        UUID.randomUUID(),
                        SectionHeader(groupLabel.uppercase(Locale.ROOT)),
                        pmGroupKind,
                        pmGroupItems
                    ))
                    previousGroupValue = newGroupValue
                }
                val adapterItem = AdapterItemImpl<FatSubmittal>(
                    it.submittal.id,
                    it,
                    submittalKind,
                    submittalItems
                )
                newItems.add(adapterItem)
            }

            // The list is replaced whole, not merged, so the view always gets the complete list
            // for this sort.
            adapterItems = newItems
            showSortedItems(sortSubmittalsBy)
        }
    }

    interface SubmittalListView : View2 {
        fun registerSortListener(listener: SortChangeListener)
        fun showFilter(filterItemInfo: TeamType, filterName: String)
        fun showSortedItems(adapterItems: List<AdapterItem<*>>, sortSubmittalsBy: SortSubmittalsBy)
        fun showPmGroup(pmGroupId: UUID?)
        fun setWatchedSubmittals(watchedSubmittalIds: Set<UUID>)
    }

    private var projectContext = deps.modelCollections()
    private val pmGroupItems = deps.itemFilters().constantFilter<SectionHeader>(true)
    private val executor = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)

    private var adapterItems: List<AdapterItem<*>> = listOf()
    private var submittals = listOf<FatSubmittal>()
    private var submittalsSubject = PublishSubject.create<List<FatSubmittal>>()
    private var sortSubject = PublishSubject.create<SortSubmittalsBy>()
    /**
     * The last sort applied. It is null until the first combined emission.
     */
    private var sortOrder : SortSubmittalsBy? = null
    private var dataSubscription : Subscription? = null
    private var sortSubscription : Subscription? = null

    init {
        view.registerSortListener(this)
        // combineLatest emits only after both a submittal list and a sort choice have arrived.
        // After that, a change to either one re-runs the sort with the latest value of the other.
        dataSubscription = Observable.combineLatest(
            submittalsSubject.onBackpressureBuffer(),
            sortSubject.onBackpressureBuffer(),
            ::Pair)
            .subscribe { p ->
                val sameSort = submittals == p.first
                // When the incoming list equals the current one, only a sort change can have
                // caused this emission, so applySort skips the work if the order is also
                // unchanged. toList() keeps a separate copy for the next comparison.
                submittals = p.first.toList()
                applySort(p.second, sameSort)
            }
    }

    private fun showSortedItems(sortSubmittalsBy: SortSubmittalsBy) {
        view.showSortedItems(adapterItems, sortSubmittalsBy)
    }

    /**
     * With onlyIfSortOrderIsDifferent set, repeating the current sort does nothing. Otherwise the
     * sort always runs, for example for a new list.
     */
    private fun applySort(sortSubmittalsBy: SortSubmittalsBy, onlyIfSortOrderIsDifferent: Boolean) {
        if (onlyIfSortOrderIsDifferent && sortOrder == sortSubmittalsBy) {
            return
        }
        sortOrder = sortSubmittalsBy

        val store = when(sortSubmittalsBy) {
            SortSubmittalsBy.STATUS -> projectContext.fatSubmittals
            SortSubmittalsBy.NUMBER -> projectContext.openFatSubmittals
            SortSubmittalsBy.NAME -> projectContext.pendingFatSubmittals
            SortSubmittalsBy.SECTION -> projectContext.submittedFatSubmittals
            SortSubmittalsBy.TYPE -> projectContext.fatSubmittalDrafts
        }

        // force to unsubscribe before
        val builder = FilteredStoreBuilder<FatSubmittal>(store, null)
        // The previous sort job is cancelled first so an older, slower job cannot deliver its
        // items after a newer one.
        sortSubscription?.unsubscribe()
        sortSubscription =  SortJobRunner.subscribeTransformed(
            DeferredCall(submittals, builder),
            executor,
            deps.schedulers().mainThread(),
            SortedItemsSubscriber(sortSubmittalsBy)
        )
    }

    override fun onSortChanged(by: SortSubmittalsBy) {
        sortSubject.onNext(by)
    }

    override fun onCancel() {

    }

    override fun stop() {
        super.stop()
        // Releasing this subscription stops further list or sort emissions from starting new
        // sorts.
        dataSubscription?.unsubscribe()
    }

    override fun onComplete() {

    }

    override fun onFatSubmittalsLoaded(fatSubmittals: List<FatSubmittal>) {
        submittalsSubject.onNext(fatSubmittals)
    }

    override fun onFatSubmittalsFetched(projectId: UUID) {

    }

   override fun onProjectSubmittalsFetched(projectId: UUID) {

   }

    override fun onSubmittalIdsLoaded(submittalsIds: List<UUID>) {
        view.setWatchedSubmittals(submittalsIds.toSet())
    }

    override fun onPmGroupLoaded(pmGroup: PmGroup?) {
        view.showPmGroup(pmGroup?.id)
    }



    companion object {
        /**
         * Shared item kinds. Every submittal row and every header in this list uses the same
         * instance.
         */
        val submittalKind: ItemInfoImpl<FatSubmittal> = ItemInfoImpl(AppExecutors.shared(), FatSubmittal::class.java)
        val pmGroupKind: ItemInfoImpl<SectionHeader> = ItemInfoImpl(AppExecutors.shared(), SectionHeader::class.java)

        /**
         * Statuses map to their labels, and UNKNOWN shares the draft label. Strings are used as
         * they are, even when blank. Any other value, such as null, falls back to the section,
         * type or default label.
         */
        private fun getGroupLabel(sortKey: Any?, sortBy: SortSubmittalsBy, callback: SubmittalLabels): String = when (sortBy) {
            SortSubmittalsBy.STATUS -> {
                if (sortKey is Submittal.Status) {
                    when (sortKey) {
                        Submittal.Status.DRAFT -> callback.draftLabel
                        Submittal.Status.UNKNOWN -> callback.draftLabel
                        Submittal.Status.REQUESTED -> callback.requestedLabel
                        Submittal.Status.PENDING_APPROVAL -> callback.pendingApprovalLabel
                        Submittal.Status.PENDING_REVIEW -> callback.pendingReviewLabel
                        Submittal.Status.PENDING_CLOSE -> callback.pendingCloseLabel
                        Submittal.Status.CLOSED -> callback.closedLabel
                        Submittal.Status.VOID -> callback.voidLabel
                    }
                } else {
                    callback.defaultLabel
                }
            }
            SortSubmittalsBy.SECTION, SortSubmittalsBy.TYPE, SortSubmittalsBy.NUMBER, SortSubmittalsBy.NAME -> {
                if (sortKey is String) {
                    sortKey
                } else {
                    when (sortBy) {
                        SortSubmittalsBy.SECTION -> callback.sectionLabel
                        SortSubmittalsBy.TYPE -> callback.typeLabel
                        else -> callback.defaultLabel
                    }
                }
            }
        }

        /**
         * Null and a blank string count as the same group, so one following the other does not
         * open a new section. Two blank strings are compared exactly, so "" and " " start separate
         * sections. A value of the wrong type for the sort never matches.
         */
        private fun isSameGroup(current: Any?, sortBy: SortSubmittalsBy, other: Any?): Boolean {
            return when {
                current == null && other == null -> true
                current == null && other is String && other.isBlank() -> true
                current is String && current.isBlank() && other == null -> true
                else -> {
                    when (sortBy) {
                        SortSubmittalsBy.STATUS -> (current is Submittal.Status) && (other is Submittal.Status) && current == other
                        else -> (current is String) && (other is String) && current == other
                    }
                }
            }
        }
    }
}
