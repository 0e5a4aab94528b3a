/*
 * Routes RecyclerView work through a DelegateManager: view types, holder binding and item lists
 * all start from the item at a position, and registered delegates create and bind the holders.
 * Items and counts come from an optional ItemSource when one is set, otherwise from the subclass's
 * fallback methods. An ItemSource may return null for a position to defer to the fallback item.
 */
package app.adapter

import adapter.AdapterItem
import adapter.AdapterItemBinder
import adapter.DelegateManager
import adapter.ItemDelegate
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter that wraps a DelegateManager; subclasses supply the fallback items and item count,
 * which an optional ItemSource can override.
 */
abstract class DelegateAdapter(context: Context) : ContextAdapter<RecyclerView.ViewHolder>(context) {
    private var itemSource : ItemSource? = null

    private val delegateManager : DelegateManager<AdapterItem<*>, Any?, RecyclerView.ViewHolder>
            = DelegateManager(AdapterItemBinder())

    /**
     * Once an ItemSource is set its count wins, even when it is zero; the fallback count is used
     * only when no source is set.
     */
    override fun getItemCount() = itemSource?.getCount() ?: getFallbackItemCount()

    protected abstract fun getFallbackItemCount(): Int

    override fun getItemViewType(position: Int): Int = getItemAt(position).getViewType()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(getItemAt(position), holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = delegateManager.onCreateViewHolder(parent, viewType)

    fun addDelegate(delegate : ItemDelegate<*, *>) {
        // The cast drops the delegate's own type parameters so the manager, typed on Any? and
        // RecyclerView.ViewHolder, can store it.
        delegateManager.register(delegate as ItemDelegate<Any?, RecyclerView.ViewHolder>)
    }

    fun getItemAt(position : Int) : AdapterItem<*> = itemSource?.getItemAt(position) ?: getFallbackItem(position)

    protected abstract fun getFallbackItem(position: Int) : AdapterItem<*>

    fun getItems() : List<AdapterItem<*>> =
        (0 until (itemSource?.getCount() ?: getFallbackItemCount())).map {
            itemSource?.getItemAt(it) ?: getFallbackItem(it)
        }.filterNotNull()

    fun setItemSource(interceptor : ItemSource?) {
        itemSource = interceptor
        // Swapping the source can change every position, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    abstract class ItemSource(private val adapter: DelegateAdapter) {
        abstract fun getCount() : Int
        abstract fun getItemAt(position: Int) : AdapterItem<*>?
        abstract fun invalidate()
        protected fun fallbackItem(position: Int) = adapter.getFallbackItem(position)

        protected fun getFallbackCount() = adapter.getFallbackItemCount()
    }
}
