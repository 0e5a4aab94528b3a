/*
 * Passes every ChangesListener callback straight to delegate with the same arguments. It also
 * offers a flush method, which CompositeChangesListener calls alongside the batching helper's
 * dispatch.
 */
package net.cydalio.collections

class ChangesListenerWrapper<E>(
  private val delegate: ChangesListener<E>,
) : ChangesListener<E> {

  override fun onItemsInserted(position: Int, items: Collection<E>) {
    delegate.onItemsInserted(position, items)
  }

  override fun onItemChanged(position: Int, item: E) {
    delegate.onItemChanged(position, item)
  }

  override fun onItemMoved(fromPosition: Int, toPosition: Int, item: E) {
    delegate.onItemMoved(fromPosition, toPosition, item)
  }

  override fun onItemRemoved(position: Int, item: E) {
    delegate.onItemRemoved(position, item)
  }

  override fun onItemsRemoved(position: Int, items: Collection<E>) {
    delegate.onItemsRemoved(position, items)
  }

  override fun onItemInserted(position: Int, item: E) {
    delegate.onItemInserted(position, item)
  }

  fun flush() {
  }
}
