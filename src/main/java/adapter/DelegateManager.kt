package adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import java.util.HashMap

/**
 * An object that manages a [Map] of [ItemDelegate]s.
 */
class DelegateManager<T, ADT, VH>(private val binder: ItemBinder<T, ADT, VH>) {

  /**
   * A HashMap rather than SparseArray keeps lookups keyed by boxed Int; the lint warning is
   * silenced on purpose.
   */
  @SuppressLint("UseSparseArrays")
  private val delegates = HashMap<Int, ItemDelegate<ADT, VH>>()

  fun register(delegate: ItemDelegate<ADT, VH>, allowReplacingDelegate: Boolean = false):
    DelegateManager<T, ADT, VH> {
    val viewType = delegate.getViewType()

    // A second delegate for the same viewType is rejected unless replacing is allowed, in which
    // case the last one registered wins.
    if (!allowReplacingDelegate && delegates[viewType] != null) {
      throw IllegalArgumentException("Already registered for the viewType: $viewType")
    } else {
      delegates[viewType] = delegate
      return this
    }
  }

  fun onBindViewHolder(item: T, viewHolder: VH) {
    // The delegate is chosen from the item itself, so it must match the viewType used when its
    // holder was created.
    val viewType = binder.getItemViewType(item)

    // An unregistered viewType fails fast here rather than binding with the wrong delegate.
    val delegate: ItemDelegate<ADT, VH> = delegates[viewType] ?: throw NullPointerException(
      "No delegate found for view type: $viewType"
    )

    binder.bind(item, viewHolder, delegate)
  }

  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val delegate: ItemDelegate<ADT, VH> = delegates[viewType] ?: throw NullPointerException(
      "No delegate found for view type: $viewType"
    )

    return delegate.createViewHolder(parent)
  }

  /**
   * How to bind the ''adapter item'' ([T]) to the [holder] ([VH]) to the [delegate] ([ADT])
   */
  interface ItemBinder<in T, out ADT, VH> {
    /**
     * Get the int value for the given [item]
     */
    fun getItemViewType(item: T): Int

    /**
     * Bind the given [item] to the given [holder] via the given [delegate]
     */
    fun bind(item: T, holder: VH, delegate: ItemDelegate<ADT, VH>)
  }

}
