package app.filter.list

import adapter.AdapterItem

/**
 * This class is responsible for storing UI and possibly filtered versions of items.
 *
 * Note that after calling [updateItems] with a `null` filtered list, [getItemAt] and
 * [filteredCount] use the UI list.
 */
class FilterableItemStore {

    /**
     * Both lists start empty, so the count is 0 until updateItems is called.
     */
    var uiItems: List<AdapterItem<*>> = emptyList()
    var filteredItems: List<AdapterItem<*>> = emptyList()

    /**
     * Updates new item lists.
     *
     * @param uiList the list held by the recycler adapter.
     * @param filteredList the list that's filtered. If null, the UI list will be used.
     */
    fun updateItems(uiList: List<AdapterItem<*>>, filteredList: List<AdapterItem<*>>?) {
        uiItems = uiList
        // With a null filtered list, both fields point to the same UI list.
        filteredItems = filteredList ?: uiList
    }

    /**
     * Indexes the filtered list, so positions are filtered positions; out of range throws.
     */
    fun getItemAt(location: Int) : AdapterItem<*> {
        return filteredItems[location]
    }

    val filteredCount: Int
        get() = filteredItems.size

}
