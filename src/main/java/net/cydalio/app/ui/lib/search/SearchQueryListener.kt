package net.cydalio.app.ui.lib.search

import android.graphics.drawable.ColorDrawable
import app.rx.SubscriptionUtils
import java.util.concurrent.TimeUnit
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.logger.Lumber
import net.cydalio.widgets.views.SearchView
import rx.Observable
import rx.Subscriber

/**
 * This class merges search view query changed listeners and
 * forwards the debounced query changes and submissions to a [SearchCallback].
 */
class SearchQueryListener(private val interceptor: QueryTextInterceptor? = null,
                          private val callback: SearchCallback) : Subscriber<CharSequence>(),
        SearchViewListener.SearchViewChangeListener, Observable.OnSubscribe<CharSequence> {

    /**
     * The subscriber the query texts are emitted to, ahead of the debounce
     */
    private var subscriber: Subscriber<in CharSequence>? = null


    /**
     * Sees every raw query change synchronously, before debouncing.
     */
    interface QueryTextInterceptor {
        fun onQueryTextChange(query: String?)
    }

    interface SearchCallback {
        fun onSearchPatternChanged(searchPattern: String?)
        fun onSearchPatternSubmitted(searchPattern: String?)
    }

    /**
     * Events are dropped when no subscriber is attached yet or it has unsubscribed.
     */
    private fun dispatchQuery(queryString: String?, userSubmittedQuery: Boolean) {
        val subscriber = subscriber
        if (subscriber != null && SubscriptionUtils.isActive(subscriber)) {
            // Submissions are wrapped so that after the debounce onNext can tell them apart from
            // plain changes.
            if (userSubmittedQuery) {
                subscriber.onNext(SubmittedQueryText(queryString))
            } else {
                subscriber.onNext(queryString)
            }
        }
    }

    override fun onSearchClosed(): Boolean {
        // Closing is sent as a submitted null query, so the callback clears as it would for an
        // empty submission.
        dispatchQuery(null, userSubmittedQuery = true)
        return true
    }

    /**
     * Observable.create calls this on subscribe; only the latest subscriber is kept.
     */
    override fun call(subscriber: Subscriber<in CharSequence>) {
        // save the subscriber in order to emit the query text change events to it
        this.subscriber = subscriber
    }

    override fun onNext(t: CharSequence?) {

        // Only the last event within the debounce window arrives, so a quick change after a submit
        // is delivered as a change.
        if (t is SubmittedQueryText) {
            // Retrieve a submitted query
            callback.onSearchPatternSubmitted(t.query)
        } else {
            // Chain the change to the callback
            callback.onSearchPatternChanged(t?.toString())
        }
    }

    override fun onCompleted() {
        Lumber.logger.d(Throwable("Why am i completing ?!"))
    }

    override fun onError(e: Throwable) {
        Lumber.logger.d(e)
    }

    override fun onQueryTextChange(query: String?): Boolean {
        dispatchQuery(query, userSubmittedQuery = false)
        // The interceptor runs after dispatch but is not debounced.
        interceptor?.onQueryTextChange(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        dispatchQuery(query, userSubmittedQuery = true)
        return true
    }

    /**
     * The class help to know when a query text has been submitted.
     *
     */
    private class SubmittedQueryText constructor(val query: String?): CharSequence {
        /**
         * A null query reads as length 0, but get, subSequence and toString throw on it; callers
         * use query directly.
         */
        override val length: Int get()  = query?.length ?: 0
        override fun get(index: Int): Char = query!![index]
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
                query!!.subSequence(startIndex, endIndex)
        override fun toString(): String = query!!.toString()
    }

    companion object SearchListenerFactory {
        /**
         * Changes closer together than 500 ms collapse into the last one.
         */
        private val debounceMillis = 500L

        private fun subscribeSearch(searchListener: SearchQueryListener, fwSchedulers: RxSchedulers) {

            // The same object is both the source and the subscriber; debounce emits on a
            // computation thread, so observeOn moves callbacks to the main thread.
            Observable.create(searchListener)
                    .debounce(debounceMillis, TimeUnit.MILLISECONDS)
                    .observeOn(fwSchedulers.mainThreadScheduler()).subscribe(searchListener)
        }

        /**
         * Has no search view attached, so events only arrive if something else calls its listener
         * methods.
         */
        fun create(fwSchedulers: RxSchedulers, callback: SearchCallback): SearchQueryListener {
            val searchListener = SearchQueryListener(callback = callback)
            SearchQueryListener.SearchListenerFactory.subscribeSearch(searchListener, fwSchedulers)
            return searchListener
        }

        /**
         * Attach the search query listener to the search view
         */
        fun attachSearchView(listenerInterceptor: QueryTextInterceptor?,
                             searchView: SearchView,
                             fwSchedulers: RxSchedulers,
                             searchViewSuggestionsBackgroundColor: Int,
                             callback: SearchCallback) {
            attachSearchViewListeners(listenerInterceptor, searchView, fwSchedulers, callback)
            searchView.setSuggestionsBackgroundDrawable(ColorDrawable(searchViewSuggestionsBackgroundColor))
        }

        fun attachSearchViewListeners(listenerInterceptor: QueryTextInterceptor? = null,
                                      searchView: SearchView,
                                      fwSchedulers: RxSchedulers,
                                      callback: SearchCallback) {
            // 1. create the listener
            // 2. attach it to the search view (so that we can have the callback
            // notified when something happens)
            // 3. subscribe it
            val searchListener = SearchQueryListener(listenerInterceptor, callback)
            // Attached before subscribing; any query change in between is dropped because no
            // subscriber is set yet.
            SearchViewListener.SearchViewListenerFactory.attachTo(searchView, searchListener)
            SearchQueryListener.SearchListenerFactory.subscribeSearch(searchListener, fwSchedulers)
        }
    }
}
