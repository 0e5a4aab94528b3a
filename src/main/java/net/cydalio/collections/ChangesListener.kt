/*
 * Callbacks that report single or bulk inserts, removals, content changes and moves at store
 * positions.
 */
package net.cydalio.collections

interface ChangesListener<E> {
  fun onItemsInserted(position: Int, items: Collection<E>)
  fun onItemChanged(position: Int, item: E)
  fun onItemMoved(fromPosition: Int, toPosition: Int, item: E)
  fun onItemRemoved(position: Int, item: E)
  fun onItemsRemoved(position: Int, items: Collection<E>)
  fun onItemInserted(position: Int, item: E)
}
