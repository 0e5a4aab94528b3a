/*
 * Merges the title row and the attribute rows into one RecyclerView adapter, and tells the divider
 * decoration which divider to draw under each position. Its own item list serves as the fallback
 * source through getFallbackItem and getFallbackItemCount. setItems replaces that list and forces
 * a full rebind. Its Callback joins both delegates' callbacks, so one listener receives every
 * event.
 */
package app.ui.taskproperties

import adapter.AdapterItem
import adapter.ItemInfoImpl
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.AttributeViewModel
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration

class TaskAttributeAdapter2(context: Context,
    taskDataTypeItemInfo: ItemInfoImpl<AttributeViewModel>, taskTitleTypeItemInfo: ItemInfoImpl<String>,
    callback: Callback
) :
    DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {

    private var items: List<AdapterItem<*>> = emptyList()

    /**
     * The last row gets a full-bleed divider and all others get a partial one; with itemCount 4,
     * position 3 is FULL_BLEED and 0 to 2 are PARTIAL.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (isLastPosition(position)) {
            VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        } else {
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
    }

    /**
     * Both delegates receive the same callback, which works because Callback extends both of their
     * interfaces.
     */
    init {
        addDelegate(AdapterCallbacks(taskTitleTypeItemInfo, callback))
        addDelegate(TaskDataAdapter(taskDataTypeItemInfo, callback))
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        // No diffing is done, so the whole list is rebound whenever the items are replaced.
        notifyDataSetChanged()
    }

    interface Callback : TaskDataAdapter.Callback, AdapterCallbacks.Callback {

    }
}
