package app.ixvevan.menu

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import net.cydalio.models.IxveVan

/**
 * Adapter that shows markup symbols through a [IxveVanDelegate].
 */
class IxveVanAdapter2(context: Context,
                           ixveVanItemInfo: ItemInfo<IxveVan>,
                           callback: IxveVanCallback) :
        DelegateAdapter(context) {

    /**
     * Starts empty so the fallback count is zero until setItems is called.
     */
    private var items: List<AdapterItem<IxveVan>> = emptyList()

    init {
        val delegate = IxveVanDelegate(
                ixveVanItemInfo,
                context,
                callback)
        addDelegate(delegate)
    }

    /**
     * The list is stored as given, and the whole list is redrawn on every call because no diff is
     * computed.
     */
    fun setItems(items: List<AdapterItem<IxveVan>>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Throws if position is outside the last list passed to setItems.
     */
    override fun getFallbackItem(position: Int): AdapterItem<IxveVan> = items[position]
    override fun getFallbackItemCount(): Int = items.size
}
