/*
 * A read-only sorted collection with positional access, plus the comparator-based interfaces that
 * define order, item identity and content equality.
 */
package net.cydalio.collections

interface SortedStore<E> : Collection<E> {

  operator fun get(index: Int): E

  interface EqualityDecider<E> : Comparator<E> {
    fun isSameItem(item1: E, item2: E): Boolean
    fun hasSameContent(item1: E, item2: E): Boolean
  }

  /** Orders the items only; ModelCollections.entityTagSets is typed by it. */
  interface Decider<E> : Comparator<E>

  interface EqualityDeciderFactory<E> : EqualityDecider<E> {
    fun withPrioritizedItems(prioritizedItems: Set<E>): EqualityDecider<E>
  }
}
