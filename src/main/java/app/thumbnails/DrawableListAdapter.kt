package app.thumbnails

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.DrawableProvider
import net.cydalio.app.ui.lib.ColorDrawableWithDescPackage

/**
 * A list of drawable choices (sizes, widths, colors); a tapped choice goes to the callback. With a
 * description package, described colors are shown among them.
 */
internal class DrawableListAdapter<T : DrawableProvider>(
    context: Context,
    itemInfo: ItemInfo<T>,
    describedColors: ColorDrawableWithDescPackage? = null,
    callback: Callback<T>
) : DelegateAdapter(context) {

    fun interface Callback<T> {
        fun onItemSelected(drawableFactory: T)
    }

    private var items: List<AdapterItem<*>> = emptyList()

    init {
        addDelegate(DrawableFactoryAdapter(itemInfo) { callback.onItemSelected(it) })
        describedColors?.let { addDelegate(ColorDrawableWithDescAdapter(it)) }
    }

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    override fun getFallbackItemCount() = items.size

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]
}
