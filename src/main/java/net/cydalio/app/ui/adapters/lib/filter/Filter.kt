package net.cydalio.app.ui.adapters.lib.filter

import adapter.AdapterItem

/**
 * A filter of adapter items: each item is judged YES, NO, or NOT_APPLICABLE when the filter has
 * nothing to say about that kind of item. A disabled filter is skipped.
 */
interface Filter {
    val isEnabled: Boolean

    fun evaluate(adapterItem: AdapterItem<*>): Result

    enum class Result {
        YES,
        NO,
        NOT_APPLICABLE;

        companion object {
            @JvmStatic
            fun of(matches: Boolean): Result = if (matches) YES else NO
        }
    }
}
