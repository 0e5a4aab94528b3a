/*
 * Turns each spec-section list delivered to this listener into adapter items and decides what the
 * view should display. A list arriving through onSpecSectionPresentationDidChange is sorted off
 * the main thread on a scheduler built from the model-handling executor, and the sorted store is
 * then bound on the main thread. Binding either opens the section whose id equals the requested
 * initial id, or shows the whole list, first reporting a miss when an id was requested but not
 * found.
 */
package app.specs.ui

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.SpecSectionListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.schedulers.ExecutorScheduler
import java.util.UUID
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.SpecSection

class SpecSectionPresenter(
    view: SpecSectionPresenter.SpecSectionView,
    private val initialSpecSectionId: UUID?,
    private val deps: PresenterKeyDeps
) : BasePresenter<SpecSectionPresenter.SpecSectionView>(view),
    SpecSectionListener {

    private val executorScheduler: ExecutorScheduler

    init {
        executorScheduler = ExecutorScheduler.create(deps.executors.getFwModelHandlingExecutorService())
    }

    /**
     * Walks the sorted store in order and builds an item for every section even after a match is
     * found; the items are only passed to the view when no section matched the initial id.
     */
    private fun bindSortedSpecs(sortedSpecs: SortedStore<SpecSection>) {
        val items = ArrayList<AdapterItem<*>>(10)
        var initialSpecSection: SpecSection? = null
        for (specSection in sortedSpecs) {
            if (specSection.id == initialSpecSectionId) {
                initialSpecSection = specSection
            }
            items.add(
                AdapterItemImpl(specSection.id, specSection, SPEC_SECTION_INFO, deps.matchersProvider.specSectionFilter())
            )
        }

        if (initialSpecSection != null) {
            view.showSection(initialSpecSection)
        } else {
            // A miss is reported only when a specific id was requested; with a null id the list is
            // simply shown.
            if (initialSpecSectionId != null) {
                view.showSectionNotFound()
            }
            view.showItems(items)
        }
    }

    override fun onSpecSectionPresentationDidChange(specSections: List<SpecSection>) {
        // Wraps the raw list and a store builder using the spec-section equality decider into a
        // deferred call, runs the sort on executorScheduler, and hands the sorted store to
        // bindSortedSpecs on the main thread.
        SortJobRunner.subscribeWithAction(
            DeferredCall(
                specSections,
                FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.specSections, null),
            ),
            executorScheduler,
            deps.schedulers.mainThread(),
            { this.bindSortedSpecs(it) },
            false,
        )
    }

    override fun onSpecSectionPresentationFailed(throwable: Throwable) {
    }

    override fun onSpecSectionPresentationStarted() {
    }

    interface SpecSectionView : View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)

        fun showSection(initialSpecSection: SpecSection)

        fun showSectionNotFound()
    }

    companion object {
        /**
         * One tag per class load, shared by every item built here and by itemInfo, so the view
         * delegate can tell spec-section items apart from others.
         */
        private val SPEC_SECTION_INFO = ItemInfoImpl(
            ClassTagProvider.nextTag(),
            SpecSection::class.java
        )

        val itemInfo: ItemInfoImpl<SpecSection> get() = SPEC_SECTION_INFO
    }
}
