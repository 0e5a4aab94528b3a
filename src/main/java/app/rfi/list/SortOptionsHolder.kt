/*
 * Holds the four RFI sort options as a StateFlow that the UI can observe, with labels read from
 * string resources once when the object is built. None is selected at first. selectSortOption
 * emits a new list in which only the entry for the chosen order is marked selected.
 */
package app.rfi.list

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.compose.helpers.ImmutableList
import net.cydalio.app.R
import net.cydalio.app.lib.SortEntry
import net.cydalio.app.lib.SortRfisBy

class SortOptionsHolder(private val context: Context) {
    private val sortOptionsFlow = MutableStateFlow(
        ImmutableList(buildSortOptions()),
    )

    private fun buildSortOptions(): List<SortEntry> {
        val statusLabel = loadLabel(R.string.fw_pm_rfi_status)
        val numberLabel = loadLabel(R.string.fw_pm_rfi_number)
        val nameLabel = loadLabel(R.string.fw_pm_rfi_name)
        val dueDateLabel = loadLabel(R.string.fw_pm_rfi_due_date)

        return listOf(
            SortEntry(SortRfisBy.STATUS, statusLabel, false),
            SortEntry(SortRfisBy.NUMBER, numberLabel, false),
            SortEntry(SortRfisBy.NAME, nameLabel, false),
            SortEntry(SortRfisBy.DUE_DATE, dueDateLabel, false),
        )
    }

    private fun loadLabel(stringRes: Int): String = context.getString(stringRes)

    /**
     * Read-only view, so callers cannot emit into the flow.
     */
    fun getSortOptionsState(): StateFlow<ImmutableList<SortEntry>> = sortOptionsFlow.asStateFlow()

    /**
     * Every entry is rebuilt with isSelected true only where sortBy equals the chosen order.
     * Example: choosing NAME marks the third entry and clears the other three.
     */
    fun selectSortOption(sortRfisBy: SortRfisBy) {
        sortOptionsFlow.update { items ->
            items.copy(
                items = sortOptionsFlow.value.getItems()
                    .map { it.copy(isSelected = sortRfisBy == it.sortBy) },
            )
        }
    }
}
