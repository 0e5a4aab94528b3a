/*
 * Filters two contact lists with the same search patterns and passes their combined result to one
 * callback. Each list has its own FilteredAdapterList, which pushes its output into a subject. zip
 * pairs the two outputs, so the callback fires only once both lists have produced a result, with
 * the first list's items placed first.
 */
package app.users.invite

import adapter.AdapterItem
import app.filter.PatternFilterView
import app.filter.list.FilterController
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.rx.SubscriptionUtils
import rx.Observable
import rx.subjects.PublishSubject

class ContactFilter(private val filterCallback: (List<AdapterItem<*>>) -> Unit) : PatternFilterView {

    private val fwContactsSubject = PublishSubject.create<List<AdapterItem<*>>>()
    private val deviceContactsSubject = PublishSubject.create<List<AdapterItem<*>>>()

    private val fwContactsFilter = createFilter(fwContactsSubject)
    private val deviceContactsFilter = createFilter(deviceContactsSubject)

    init {
        // zip pairs the n-th emission of one subject with the n-th emission of the other, so a
        // result waits until the other subject emits too.
        SubscriptionUtils.subscribeOnNext(Observable.zip(fwContactsSubject, deviceContactsSubject,
                { fwContacts: List<AdapterItem<*>>, deviceContacts: List<AdapterItem<*>> ->
            fwContacts to deviceContacts
        })) { (fwContacts, deviceContacts) ->
            filterCallback(fwContacts + deviceContacts)
        }
    }

    private fun createFilter(filterObservable: PublishSubject<List<AdapterItem<*>>>): FilteredAdapterList {
        val filterController = FilteredAiListGenerator().apply {
            // If only one item is found (the "header/invite" row), show zero items
            setPostBatchFilter({ filteredItems: List<AdapterItem<*>> -> if (filteredItems.size > 1) filteredItems else emptyList() })
        }
        // A null filter result is sent on as an empty list, so zip still gets an emission to pair.
        return FilteredAdapterList(filterController, FilterController.FilteredItemsListener { items -> filterObservable.onNext(items ?: emptyList()) })
    }

    fun setContacts(fwContacts: List<AdapterItem<*>>, deviceContacts: List<AdapterItem<*>>) {
        fwContactsFilter.applyAdapterItems(fwContacts)
        deviceContactsFilter.applyAdapterItems(deviceContacts)
    }

    override fun reset() {
        fwContactsFilter.reset()
        deviceContactsFilter.reset()
    }

    override fun isFiltering(): Boolean {
        return fwContactsFilter.isFiltering() || deviceContactsFilter.isFiltering()
    }

    override fun setPatterns(filterPatterns: List<String>) {
        fwContactsFilter.setPatterns(filterPatterns)
        deviceContactsFilter.setPatterns(filterPatterns)
    }
}
