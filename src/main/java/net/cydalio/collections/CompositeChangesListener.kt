/*
 * Fans each change callback out to an optional plain listener and then to an optional batching
 * helper, so the plain listener always sees an event first. An empty slot is skipped. flush gives
 * both targets a chance to deliver buffered work.
 */
package net.cydalio.collections

class CompositeChangesListener<E> : ChangesListener<E> {

  private var changesListener: ChangesListenerWrapper<E>? = null

  private var batchedHelper: SortedStoreBatchedChangesListenerHelper<E>? = null

  override fun onItemsInserted(position: Int, items: Collection<E>) {
    changesListener?.onItemsInserted(position, items)
    batchedHelper?.onItemsInserted(position, items)
  }

  override fun onItemChanged(position: Int, item: E) {
    changesListener?.onItemChanged(position, item)
    batchedHelper?.onItemChanged(position, item)
  }

  override fun onItemMoved(fromPosition: Int, toPosition: Int, item: E) {
    changesListener?.onItemMoved(fromPosition, toPosition, item)
    batchedHelper?.onItemMoved(fromPosition, toPosition, item)
  }

  override fun onItemRemoved(position: Int, item: E) {
    changesListener?.onItemRemoved(position, item)
    batchedHelper?.onItemRemoved(position, item)
  }

  override fun onItemsRemoved(position: Int, items: Collection<E>) {
    changesListener?.onItemsRemoved(position, items)
    batchedHelper?.onItemsRemoved(position, items)
  }

  override fun onItemInserted(position: Int, item: E) {
    changesListener?.onItemInserted(position, item)
    batchedHelper?.onItemInserted(position, item)
  }

  /**
   * The plain listener's flush runs before the batched helper dispatches its pending range.
   */
  fun flush() {
    changesListener?.flush()
    batchedHelper?.dispatchPending()
  }

  /**
   * Each call builds a fresh helper, so any range the previous helper had pending is dropped; null
   * turns batching off.
   */
  fun setBatchedChangesListener(value: BatchedChangesListener<E>?) {
    batchedHelper = value?.let { SortedStoreBatchedChangesListenerHelper(it) }
  }

  /**
   * Stores a wrapper around the listener rather than the listener itself; null removes it.
   */
  fun setChangesListener(value: ChangesListener<E>?) {
    changesListener = value?.let { ChangesListenerWrapper(it) }
  }
}
