/*
 * A public top-level entry point to SortedCollectionUtils.createEmptyStore, typed for any element
 * type.
 */
package net.cydalio.collections

fun <E> emptyStore(): SortedStore<E> {
  return SortedCollectionUtils.createEmptyStore()
}
