/*
 * Lists sheet versions and a compare entry, drawing each item through one of two delegates
 * registered at construction. The list given to setItems backs the item count, item lookup,
 * divider and first-entry checks. Selection, checked state and compare clicks go to the host's
 * Callback.
 */
package app.report

import android.content.Context
import android.view.View
import app.adapter.DelegateAdapter
import app.fields.TextWithImageViewModel
import app.thumbnails.IconItemAdapter
import app.thumbnails.SheetVersionAdapter
import app.ui.decor.DividerItemDecoration
import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import net.cydalio.app.R
import net.cydalio.models.Sheet
import java.util.UUID

class VersionListAdapter(
    context: Context,
    private val versionItemInfo: ItemInfo<Sheet>,
    compareItemInfo: ItemInfo<TextWithImageViewModel>,
    private val callback: Callback
) : DelegateAdapter(context),
    SheetVersionAdapter.SheetVersionCallback,
    DividerItemDecoration.DividerRectProvider {
    private var items = emptyList<AdapterItem<*>>()

    init {
        // Passes itself as the version callback, so row selection and checked state reach the host
        // Callback through onSheetSelected and isSheetSelected.
        addDelegate(SheetVersionAdapter(context, versionItemInfo, this))

        addDelegate(IconItemAdapter(compareItemInfo,
            R.layout.entry_compare_item, R.id.compare_text, R.id.compare_icon,
            callback = object : IconItemAdapter.IconItemCallback {
                // The compare click carries no item, so the host only learns that it happened.
                override fun onItemClick() {
                    callback.onCompareClicked()
                }
            }
        ))
    }

    override fun getDividerRect(position: Int, view: View, outDividerRect: DividerItemDecoration.DividerSides) {
        // Reset first so only the bottom side set below can be on.
        outDividerRect.clear()
        // The last entry gets no bottom divider
        outDividerRect.bottom = position != items.size - 1
    }

    override fun isFirstEntry(position: Int): Boolean {
        // True only when the item at position 0 matches versionItemInfo, so a compare entry at 0
        // gives false.
        return versionItemInfo.isSameViewTypeAndClass(items[position]) && position == 0
    }

    override fun onSheetSelected(sheet: Sheet) {
        callback.onSheetSelected(sheet)
    }

    override fun isSheetSelected(sheetId: UUID): Boolean {
        return callback.isSheetChecked(sheetId)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

    override fun getFallbackItemCount() = items.size

    /**
     * Each call redraws the whole list, with no per-item change tracking.
     */
    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    interface Callback {
        fun onSheetSelected(sheet: Sheet)
        fun onCompareClicked()
        fun isSheetChecked(sheetId: UUID): Boolean
    }
}
