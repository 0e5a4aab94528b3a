/*
 * Keeps the list of submittal sort choices as observable state and marks which one is chosen.
 * Labels are resolved once through the context when the view model is built, then published
 * through a StateFlow; sortBy swaps in a new list rather than editing entries in place.
 */
package app.compose.submittals

import android.content.Context

import app.compose.helpers.ImmutableList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.cydalio.app.R
import net.cydalio.app.lib.SortSubmittalsBy
import net.cydalio.app.lib.SortEntry

class SortSubmittalsViewModel(
    private val context: Context
) {
    /**
     * Starts with five entries, none selected, so collectors see no active sort until sortBy is
     * called.
     */
    private val _sortOptions = MutableStateFlow(
        ImmutableList(defaultSortOptions())
    )
    val sortOptions: StateFlow<ImmutableList<SortEntry>>
        get() = _sortOptions.asStateFlow()

    private fun defaultSortOptions(): List<SortEntry> {
        return listOf(
            SortEntry(
                SortSubmittalsBy.STATUS,
                resolveString(R.string.fw_pm_selranex_status),
                false
            ),
            SortEntry(
                SortSubmittalsBy.NUMBER,
                resolveString(R.string.fw_pm_selranex_number),
                false
            ),
            SortEntry(
                SortSubmittalsBy.NAME,
                resolveString(R.string.fw_pm_selranex_name),
                false
            ),
            SortEntry(
                SortSubmittalsBy.SECTION,
                resolveString(R.string.fw_pm_selranex_section),
                false
            ),
            SortEntry(
                SortSubmittalsBy.TYPE,
                resolveString(R.string.fw_pm_selranex_type),
                false
            )
        )
    }

    private fun resolveString(stringRes: Int): String = context.getString(stringRes)

    /**
     * Selects every entry whose sortBy equals the argument and clears the rest; for example, NAME
     * on a fresh list leaves only the NAME entry selected.
     */
    fun sortBy(sortSubmittalsBy: SortSubmittalsBy) {
        // Repeats until compareAndSet succeeds, so an update made by another caller between the
        // read and the write is not overwritten.
        do {
            val current = _sortOptions.value
            val list = _sortOptions.value.getItems().map {
                it.copy(isSelected = sortSubmittalsBy == it.sortBy)
            }
        } while (!_sortOptions.compareAndSet(
                current,
                current.withItems(list)
            )
        )
    }
}
