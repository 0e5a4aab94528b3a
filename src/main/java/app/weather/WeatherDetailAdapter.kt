/*
 * Shows a list of FieldMessage rows through one DetailedTextAdapter delegate. The list itself
 * lives here and reaches DelegateAdapter through the fallback item hooks. The adapter also acts as
 * the divider type provider for the list's decoration.
 */
package app.weather

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.FieldMessage
import app.thumbnails.DetailedTextAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration

class WeatherDetailAdapter(
        context: Context,
        inlineTitleAndDescItemInfo: ItemInfo<FieldMessage>,
        callback: AdapterCallback) : DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {

    /**
     * Replaced wholesale by setItems; the fallback count and lookup both read this list, so they
     * always agree.
     */
    private var items: List<AdapterItem<FieldMessage>> = emptyList()

    init {
        addDelegate(DetailedTextAdapter(inlineTitleAndDescItemInfo, callback))
    }


    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        // Every row but the last gets a partial divider; with 3 items, positions 0 and 1 are
        // PARTIAL and position 2 is FULL_BLEED.
        if (position < itemCount - 1) {
            return VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        } else {
            return VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        }
    }

    override fun getFallbackItem(position: Int): AdapterItem<FieldMessage> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }


    fun setItems(adapterItems: List<AdapterItem<FieldMessage>>) {
        this.items = adapterItems
        // A full refresh is needed because the new list is swapped in without computing a diff.
        notifyDataSetChanged()
    }

    interface AdapterCallback : DetailedTextAdapter.ItemClickListener
}
