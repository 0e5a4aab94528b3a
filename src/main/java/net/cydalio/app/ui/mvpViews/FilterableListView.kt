/*
 * Turns a root view's RecyclerView, title TextView and SearchView into a searchable list backed by
 * an adapter that is both a DelegateAdapter and a FilterOwner. Instances come only from the
 * companion factory or the Builder; both can wrap item info in a ListPresenterContracts adapter
 * first. The constructor attaches an empty state tied to the adapter's filter and sets a vertical
 * layout. Text typed in the search view travels through TextBasedFilterCallback and
 * DelegatingPatternFilterView to the adapter's current filter. Opening search widens the search
 * view and hides the title, closing reverses that, and the expanded flag is saved to and read back
 * from a Bundle under a single key.
 */
package net.cydalio.app.ui.mvpViews

import adapter.ItemInfo
import app.adapter.DelegateAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.emptystate.FilterableSearchCallback
import app.emptystate.attachEmptyState
import app.filter.DelegatingPatternFilterView
import app.filter.PatternFilterView
import app.filter.list.FilterOwner
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.lib.search.SearchQueryListener
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.models.Listable
import net.cydalio.widgets.views.SearchView
import app.prefs.BundleHelper
import app.report.ListPresenterContracts
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils as ViewFinder

/**
 *  [BaseMvpView] used for [RecyclerView] view supporting filtering and search.
 */
class FilterableListView<T> private constructor(
    val adapter: T,
    emptyStateDrawableResource: Int?,
    emptyStateStringResource: Int,
    searchModeEmptyStateStringResource: Int,
    titleStringResource: Int,
    customTitle: String?,
    searchHintStringResource: Int,
    rootView: ViewGroup,
    fwSchedulers: RxSchedulers
) : BaseMvpView(rootView.context) where T : DelegateAdapter, T : FilterOwner {

    /**
     * Found under R.id.list in the root view; the adapter methods below replace what it shows.
     */
    private val recyclerView: RecyclerView
    /**
     * Public so callers can reach the search view directly; its open or closed state is what the
     * saved Bundle records.
     */
    val searchView: SearchView

    /**
     * The steps below need the list, title and search views to already exist in rootView, since
     * each lookup is cast without a null check.
     */
    init {
        val context = rootView.context

        // Set up the empty state for the adapter.
        adapter.attachEmptyState(
            rootView,
            emptyStateDrawableResource,
            emptyStateDescriptionStringRes = emptyStateStringResource,
            searchModeEmptyStateStringRes = searchModeEmptyStateStringResource,
            searchPatternProvider = adapter.filter.patternProvider,
            searchAwareInterceptorCallback = FilterableSearchCallback(adapter.filter))

        // The cast fails if the view under R.id.list is not a RecyclerView.
        recyclerView = ViewFinder.find(rootView, R.id.list) as RecyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false/*not reversed*/)

        // Set the title of the list.
        val title = rootView.findViewById<View>(R.id.title) as TextView
        // A non-null customTitle wins; titleStringResource is only resolved when customTitle is
        // null, as the Builder always passes.
        title.text = customTitle ?: context.resources.getString(titleStringResource)

        // Set the search view that allows the user to enter filter text.
        searchView = ViewFinder.find(rootView, R.id.search_view) as SearchView
        searchView.setHint(searchHintStringResource)
        // The delegator gets a supplier, not the filter itself, so each query reads adapter.filter
        // at the time it runs.
        val filterViewDelegator =
            DelegatingPatternFilterView(FilterProvider())
        // Search text reaches the filter only through this callback, which
        // attachSearchViewListeners wires to the search view with the given schedulers.
        val filterCallback = TextBasedFilterCallback(filterViewDelegator)
        // Attach the search listener to the search view.
        SearchQueryListener.SearchListenerFactory.attachSearchViewListeners(
            searchView = searchView, fwSchedulers = fwSchedulers, callback = filterCallback)
        // Set the icon color.
        searchView.setIconColor(ThemeColors.mainColor(context))

        // The LinearLayout.LayoutParams set in both branches only take effect if the search view's
        // parent is a LinearLayout.
        searchView.addListener(object : SearchView.OpenCloseListener {
            override fun onOpen() {
                // MATCH_PARENT with weight 1.0 lets the open search view take the row's remaining
                // width.
                searchView
                    .layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                // GONE rather than INVISIBLE, so the title gives up its space to the search view.
                title.visibility = View.GONE
            }

            override fun onClose() {
                // Back to WRAP_CONTENT with no weight, so the title, shown again below, has room.
                searchView
                    .layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                title.visibility = View.VISIBLE
            }
        })

        // Create a scroll state restorer to remember the last scroll state for this list.
        setScrollStateRestorer(
            RecyclerViewScrollStateRestorer.FACTORY.create(recyclerView, adapter))

        // Refresh the search view on the next UI loop.
        postSearchViewRefresh(WeakReference(searchView))
    }

    /**
     * If the reference is already cleared nothing is posted; otherwise the lambda holds the view
     * strongly until the queued refresh runs.
     */
    private fun postSearchViewRefresh(searchViewReference: WeakReference<SearchView>) {
        searchViewReference.get()?.let {

            // post queues the work on the view's message queue, so the refresh runs after the
            // current construction code finishes, not inside it.
            it.post {
                refreshSearchView(it)
            }
        }
    }

    private fun refreshSearchView(searchView: SearchView) {
        // Only requests a new layout pass; it does not change the search view's content or mode.
        searchView.requestLayout()
    }

    override fun restoreSubClassState(savedState: Bundle) {
        // Reads the flag stored under IS_SEARCH_VIEW_EXPANDED_KEY.
        val isExpanded = BundleHelper.getBoolean( savedState, IS_SEARCH_VIEW_EXPANDED_KEY)
        // Only a true flag acts; for false the search view is left in whatever state it is already
        // in.
        if (isExpanded) {
            searchView.openSearch()
        }
    }

    override fun saveSubClassState(): Bundle {
        // The returned Bundle holds just this one flag; scroll state is handled separately by the
        // restorer set in the constructor.
        val bundle = Bundle()
        BundleHelper.putBoolean( bundle, IS_SEARCH_VIEW_EXPANDED_KEY, !searchView.isSearchMode())
        return bundle
    }

    /**
     * Supplies the current filter of the adapter.
     */
    private inner class FilterProvider : ValueSupplier<PatternFilterView> {
        override fun getValue(): PatternFilterView {
            // Reads the constructor's adapter, so replacing the RecyclerView's adapter through the
            // setters below does not change which filter search drives.
            return adapter.filter
        }
    }

    fun notifyDataChanged(): Unit? {
        // Returns null when the RecyclerView has no adapter, otherwise Unit after a full refresh
        // of every item.
        return recyclerView.adapter?.notifyDataSetChanged()
    }

    fun scrollToBottom() {
        // An adapter that is missing or empty gives 0.
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        recyclerView.smoothScrollToPosition(itemCount)
    }

    /** Set the adapter item used to populate the [RecyclerView] in this view. */
    fun <A : DelegateAdapter> setBasicAdapter(adapter: A) {
        // Set the adapter on the [RecyclerView].
        recyclerView.adapter = adapter
    }

    /**
     * Set the adapter item used to populate the [RecyclerView] in this view as a [FilterOwner].
     */
    fun <A> setFilterableAdapter(adapter: A)
            where A : DelegateAdapter, A : FilterOwner {
        // Set the adapter on the [RecyclerView].
        recyclerView.adapter = adapter
    }

    /**
     * Builder for [FilterableListView] that uses the adapter to get the filter options.
     */
    class Builder<ID : Any, T : Listable<out ID>>(

        private val itemInfo: ItemInfo<T>,
        private val createItemInfo: ItemInfo<String>? = null,
        private val emptyStateDrawableResource: Int? = null,
        private val emptyStateStringResource: Int,
        private val searchModeEmptyStateStringResource: Int,
        private val titleStringResource: Int,
        private val searchHintStringResource: Int = R.string.fw_search,
        private val rootView: ViewGroup,
        private val fwSchedulers: RxSchedulers
    ) {

        /**
         * Wraps the Builder's item info and callback in a new ListPresenterContracts adapter and
         * passes it to Factory.create with no custom title, so the title always comes from
         * titleStringResource.
         */
        fun build(adapterCallback: ListPresenterContracts.ListPresenterView<in T>)
                : FilterableListView<ListPresenterContracts<T>> =
            Factory.create(
                filterableAdapterProvider =
                ListPresenterContracts(
                    context = rootView.context,
                    itemInfo = itemInfo,
                    createItemInfo = createItemInfo,
                    callback = adapterCallback),
                emptyStateDrawableResource = emptyStateDrawableResource,
                emptyStateStringResource = emptyStateStringResource,
                searchModeEmptyStateStringResource = searchModeEmptyStateStringResource,
                titleStringResource = titleStringResource,
                searchHintStringResource = searchHintStringResource,
                rootView = rootView,
                fwSchedulers = fwSchedulers)
    }

    /**
     * Factory for [FilterableListView] that uses a provided adapter.
     */
    companion object Factory {

        /**
         * The same key is written by saveSubClassState and read by restoreSubClassState.
         */
        private const val IS_SEARCH_VIEW_EXPANDED_KEY = "is_search_view_expanded_key"

        /** Create a [FilterableListView]  */
        fun <T> create(
            filterableAdapterProvider: T,
            emptyStateDrawableResource: Int? = null,
            emptyStateStringResource: Int,
            searchModeEmptyStateStringResource: Int,
            titleStringResource: Int,
            customTitle: String? = null,
            searchHintStringResource: Int = R.string.fw_search,
            rootView: ViewGroup,
            fwSchedulers: RxSchedulers
        ): FilterableListView<T> where T : DelegateAdapter, T : FilterOwner {

            // The only call to the private constructor; createWithItems and Builder.build both end
            // up here.
            return FilterableListView(
                adapter = filterableAdapterProvider,
                emptyStateDrawableResource = emptyStateDrawableResource,
                emptyStateStringResource = emptyStateStringResource,
                searchModeEmptyStateStringResource = searchModeEmptyStateStringResource,
                titleStringResource = titleStringResource,
                customTitle = customTitle,
                searchHintStringResource = searchHintStringResource,
                rootView = rootView,
                fwSchedulers = fwSchedulers)
        }

        /** Create a [FilterableListView] with the view model items instead of an existing adapter.  */
        fun <ID : Any, T : Listable<out ID>> createWithItems(
            listableModelItemInfo: ItemInfo<T>,
            createListableModelItemInfo: ItemInfo<String>? = null,
            emptyStateDrawableResource: Int? = null,
            emptyStateStringResource: Int,
            searchModeEmptyStateStringResource: Int,
            titleStringResource: Int,
            customTitle: String? = null,
            searchHintStringResource: Int = R.string.fw_search,
            rootView: ViewGroup,
            fwSchedulers: RxSchedulers,
            adapterCallback: ListPresenterContracts.ListPresenterView<in T>
        ): FilterableListView<ListPresenterContracts<T>> =
            create(
                filterableAdapterProvider =
                ListPresenterContracts(
                    context = rootView.context,
                    itemInfo = listableModelItemInfo,
                    createItemInfo = createListableModelItemInfo,
                    callback = adapterCallback),
                emptyStateDrawableResource = emptyStateDrawableResource,
                emptyStateStringResource = emptyStateStringResource,
                searchModeEmptyStateStringResource = searchModeEmptyStateStringResource,
                titleStringResource = titleStringResource,
                customTitle = customTitle,
                searchHintStringResource = searchHintStringResource,
                rootView = rootView,
                fwSchedulers = fwSchedulers)
    }
}
