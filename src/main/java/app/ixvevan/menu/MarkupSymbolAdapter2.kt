package app.ixvevan.menu

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import net.cydalio.models.MarkupSymbol

/**
 * Adapter that shows markup symbols through a [MarkupSymbolDelegate].
 */
class MarkupSymbolAdapter2(context: Context,
                           markupSymbolItemInfo: ItemInfo<MarkupSymbol>,
                           callback: MarkupSymbolCallback) :
        DelegateAdapter(context) {

    /**
     * Starts empty so the fallback count is zero until setItems is called.
     */
    private var items: List<AdapterItem<MarkupSymbol>> = emptyList()

    init {
        val delegate = MarkupSymbolDelegate(
                markupSymbolItemInfo,
                context,
                callback)
        addDelegate(delegate)
    }

    /**
     * The list is stored as given, and the whole list is redrawn on every call because no diff is
     * computed.
     */
    fun setItems(items: List<AdapterItem<MarkupSymbol>>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Throws if position is outside the last list passed to setItems.
     */
    override fun getFallbackItem(position: Int): AdapterItem<MarkupSymbol> = items[position]
    override fun getFallbackItemCount(): Int = items.size
}
