/*
 * Serves as the shared base for tool item delegates: it answers getViewType from the ItemInfo
 * given at construction and leaves creating and binding view holders to subclasses.
 */
package app.soltavan.adapter

import adapter.ItemDelegate
import adapter.ItemInfo
import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseToolAdapter<T, VH : RecyclerView.ViewHolder> constructor(
    private val itemInfo: ItemInfo<T>
) : ItemDelegate<T, VH> {

    override fun getViewType(): Int = itemInfo.getViewType()
}
