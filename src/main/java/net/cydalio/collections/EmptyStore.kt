package net.cydalio.collections

/** The sorted store with no items, shared by every empty store. */
internal object EmptyStore : SortedStore<Any?> {
  override val size: Int
    get() = 0

  override fun get(index: Int): Any? = throw IndexOutOfBoundsException("Empty store, index: $index")

  override fun isEmpty(): Boolean = true

  override fun contains(element: Any?): Boolean = false

  override fun containsAll(elements: Collection<Any?>): Boolean = elements.isEmpty()

  override fun iterator(): Iterator<Any?> = emptyList<Any?>().iterator()
}
