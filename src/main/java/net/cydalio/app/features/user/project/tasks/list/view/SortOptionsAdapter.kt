/*
 * Shows the task sort options as plain text rows, colours the selected row, and passes taps back
 * through SortCallback. The entries are built from string resources in a fixed display order, and
 * two flags decide whether the location option and the two optional date options appear.
 * updateSelection marks one entry in place and redraws. rebuildEntries replaces the whole list,
 * and every new entry starts unselected, so the highlight returns only after updateSelection is
 * called again.
 */
package net.cydalio.app.features.user.project.tasks.list.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.widgets.lib.BaseAdapterWithHolder

class SortOptionsAdapter(
    private val context: Context,
    private val callback: SortCallback
) :
        BaseAdapterWithHolder<SortOptionsAdapter.SortViewHolder>() {
    /**
     * Selected rows use the app-wide primary colour and other rows use the theme's primary colour
     * for this context; bindEntry reads both on every bind.
     */
    private val selectedColor = UiColors.instance.primaryColor
    private val unselectedColor = ThemeColors.instance.primaryColor(context)
    /**
     * The starting list has the location option and leaves out the completion and verification
     * dates, which gives 9 entries.
     */
    private var entries = buildEntries(false, true)

    private fun buildEntries(
        includeCompletionAndVerificationDateSortOptions: Boolean,
        includeLocationSortOption: Boolean
    ): List<SortEntry> {
        // SortTasksBy's value count is only a capacity hint; the add order below is the row order.
        // The list holds 8 entries with both flags off and 11 with both on.
        val entries = ArrayList<SortEntry>(SortTasksBy.values().size)
        entries.add(SortEntry(SortTasksBy.STATUS, resolveString(R.string.fw_status), false))
        entries.add(SortEntry(SortTasksBy.CATEGORY, resolveString(R.string.fw_category), false))
        entries.add(SortEntry(SortTasksBy.ASSIGNEE, resolveString(R.string.fw_assignee), false))
        // When present, location sits between assignee and number.
        if (includeLocationSortOption) {
            entries.add(SortEntry(SortTasksBy.LOCATION, resolveString(R.string.fw_location), false))
        }
        entries.add(SortEntry(SortTasksBy.SEQUENCE_NUMBER, resolveString(R.string.fw_number), false))
        entries.add(SortEntry(SortTasksBy.TITLE, resolveString(R.string.fw_title), false))
        entries.add(SortEntry(SortTasksBy.START_DATE, resolveString(R.string.fw_start_date), false))
        entries.add(SortEntry(SortTasksBy.END_DATE, resolveString(R.string.fw_end_date), false))
        // When present, both optional dates sit between end date and last modified.
        if (includeCompletionAndVerificationDateSortOptions) {
            entries.add(
                SortEntry(
                    SortTasksBy.FIXED_AT_DATE,
                    resolveString(R.string.fw_completion_date),
                    false
                )
            )
            entries.add(
                SortEntry(
                    SortTasksBy.VERIFIED_AT_DATE,
                    resolveString(R.string.fw_verification_date),
                    false
                )
            )
        }
        entries.add(
            SortEntry(
                SortTasksBy.DEVICE_UPDATED_AT_DATE,
                resolveString(R.string.fw_last_modified),
                false
            )
        )

        return entries
    }

    private fun resolveString(stringRes: Int): String {
        return context.getString(stringRes)
    }

    fun updateSelection(sortTasksBy: SortTasksBy) {
        // Entries are matched by enum value, and every other entry is cleared. If the value has no
        // entry, for example LOCATION after a rebuild without it, no row is highlighted.
        for (entry in entries) {
            entry.isSelected = sortTasksBy == entry.sortTasksBy
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return entries.size
    }

    override fun getItem(position: Int): Any {
        return entries[position]
    }

    override fun bindViewHolder(viewHolder: SortViewHolder, position: Int) {
        val entry = entries[position]
        viewHolder.bindEntry(entry)
    }

    override fun createViewHolder(parent: ViewGroup): SortViewHolder {
        return SortViewHolder(
            ViewUtils.instance.inflateLayout(
                android.R.layout.simple_list_item_1,
                parent,
                false
            )
        )
    }

    fun rebuildEntries(
        includeCompletionAndVerificationDateSortOptions: Boolean,
        includeLocationSortOption: Boolean
    ) {
        // The new list holds new entries with isSelected false, so the previous highlight is
        // dropped.
        entries = buildEntries(
            includeCompletionAndVerificationDateSortOptions,
            includeLocationSortOption
        )
        notifyDataSetChanged()
    }

    /**
     * The click listener is attached once when the holder is created. Each tap reports the entry
     * from the most recent bindEntry, so bindEntry must run before any click.
     */
    inner class SortViewHolder(itemView: View) : BaseAdapterWithHolder.BaseViewHolder(itemView),
            View.OnClickListener {
        private lateinit var sortEntry: SortEntry
        private val label: TextView = ViewUtils.instance.findViewTyped(itemView, android.R.id.text1)

        init {
            itemView.setOnClickListener(this)
        }

        fun bindEntry(sortEntry: SortEntry) {
            this.sortEntry = sortEntry
            // The content description is the same as the visible label, so accessibility services
            // read the option name.
            itemView.contentDescription = sortEntry.name
            label.text = sortEntry.name
            val textColor = if (sortEntry.isSelected) selectedColor else unselectedColor
            label.setTextColor(textColor)
        }

        /**
         * Only the choice is reported; the row colours change only when the owner calls
         * updateSelection.
         */
        override fun onClick(v: View) {
            callback.onSortSelected(sortEntry.sortTasksBy)
        }
    }

    /**
     * isSelected is a var because updateSelection changes it in place; name is the resolved label
     * text.
     */
    data class SortEntry(
        val sortTasksBy: SortTasksBy,
        val name: String,
        var isSelected: Boolean
    )

    interface SortCallback {
        fun onSortSelected(sortTasksBy: SortTasksBy)
    }
}
