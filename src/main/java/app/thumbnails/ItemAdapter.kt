/*
 * Implements ItemDelegate by returning the view type held by the supplied ItemInfo, leaving view
 * holder creation and binding to subclasses, while the companion shares one IdGenerator across
 * every subclass.
 */
package app.thumbnails

import adapter.ItemDelegate
import adapter.ItemInfo
import androidx.recyclerview.widget.RecyclerView
import net.cydalio.app.ui.lib.IdGenerator

abstract class ItemAdapter<T, VH : RecyclerView.ViewHolder>(itemInfo: ItemInfo<T>) : ItemDelegate<T, VH> {

    private val itemInfo: ItemInfo<T> = itemInfo

    override fun getViewType(): Int {
        return itemInfo.getViewType()
    }

    companion object Defaults {
        private val defaultResources = IdGenerator.create()

        @JvmStatic
        protected val resources: IdGenerator
            get() = defaultResources

        @JvmStatic
        fun idGenerator(): IdGenerator = defaultResources
    }
}
