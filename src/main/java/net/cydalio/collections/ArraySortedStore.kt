package net.cydalio.collections

/**
 * A sorted collection kept in an array list, ordered by its equality decider. Each change is
 * reported to the changes listener with its position: an added item is inserted at its sorted
 * position, and an item that has the same identity as a stored one (isSameItem) replaces it,
 * reported as a change, or as a move when its position changes.
 */
class ArraySortedStore<E> private constructor(
  val equalityDecider: SortedStore.EqualityDecider<E>,
  private val changesListener: ChangesListener<E>?,
  capacity: Int,
) : SortedMutableCollection<E> {

  private val items = ArrayList<E>(capacity)

  override val size: Int
    get() = items.size

  override fun get(index: Int): E = items[index]

  override fun isEmpty(): Boolean = items.isEmpty()

  /** The position of the stored item with the same identity, or -1. */
  fun indexOf(element: E): Int = items.indexOfFirst { equalityDecider.isSameItem(it, element) }

  override fun contains(element: E): Boolean = indexOf(element) != -1

  override fun containsAll(elements: Collection<E>): Boolean = elements.all { contains(it) }

  /** The position at which element keeps the store sorted, after any equal items. */
  private fun insertionPoint(element: E): Int {
    var low = 0
    var high = items.size
    while (low < high) {
      val mid = (low + high) ushr 1
      if (equalityDecider.compare(items[mid], element) <= 0) low = mid + 1 else high = mid
    }
    return low
  }

  override fun add(element: E): Boolean {
    val index = indexOf(element)
    if (index != -1) {
      if (equalityDecider.hasSameContent(items[index], element) &&
        equalityDecider.compare(items[index], element) == 0) return false
      setAt(index, element)
      return true
    }
    val position = insertionPoint(element)
    items.add(position, element)
    changesListener?.onItemInserted(position, element)
    return true
  }

  override fun addAll(elements: Collection<E>): Boolean {
    var changed = false
    for (element in elements) {
      if (add(element)) changed = true
    }
    return changed
  }

  /** Replaces the item at index, moving it if its new content sorts elsewhere. */
  fun setAt(index: Int, element: E) {
    items.removeAt(index)
    val position = insertionPoint(element)
    items.add(position, element)
    if (position == index) {
      changesListener?.onItemChanged(index, element)
    } else {
      changesListener?.onItemMoved(index, position, element)
      changesListener?.onItemChanged(position, element)
    }
  }

  fun removeAt(index: Int): E {
    val removed = items.removeAt(index)
    changesListener?.onItemRemoved(index, removed)
    return removed
  }

  override fun remove(element: E): Boolean {
    val index = indexOf(element)
    if (index == -1) return false
    removeAt(index)
    return true
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    var changed = false
    for (element in elements) {
      if (remove(element)) changed = true
    }
    return changed
  }

  override fun retainAll(elements: Collection<E>): Boolean {
    var changed = false
    var index = items.size - 1
    while (index >= 0) {
      val item = items[index]
      if (elements.none { equalityDecider.isSameItem(item, it) }) {
        removeAt(index)
        changed = true
      }
      index--
    }
    return changed
  }

  override fun clear() {
    if (items.isEmpty()) return
    val removed = ArrayList(items)
    items.clear()
    changesListener?.onItemsRemoved(0, removed)
  }

  override fun iterator(): MutableIterator<E> = object : MutableIterator<E> {
    private var next = 0
    private var last = -1

    override fun hasNext(): Boolean = next < items.size

    override fun next(): E {
      if (next >= items.size) throw NoSuchElementException()
      last = next
      return items[next++]
    }

    override fun remove() {
      check(last != -1)
      removeAt(last)
      next = last
      last = -1
    }
  }

  /** Builds stores; reached as ArraySortedStore.create(...), ArraySortedStore.Factory or FACTORY. */
  companion object Factory {
    val FACTORY: Factory
      get() = this

    fun <E> create(
      collection: Collection<E>,
      equalityDecider: SortedStore.EqualityDecider<E>,
      changesListener: ChangesListener<E>?,
      batchedChangesListener: BatchedChangesListener<E>?,
      extraCapacity: Int,
    ): ArraySortedStore<E> = create(equalityDecider, changesListener, batchedChangesListener,
      collection.size + extraCapacity).also { it.addAll(collection) }

    fun <E> create(
      equalityDecider: SortedStore.EqualityDecider<E>,
      changesListener: ChangesListener<E>?,
      batchedChangesListener: BatchedChangesListener<E>?,
      capacity: Int,
    ): ArraySortedStore<E> {
      val listener = when {
        batchedChangesListener == null -> changesListener
        else -> CompositeChangesListener<E>().also {
          it.setChangesListener(changesListener)
          it.setBatchedChangesListener(batchedChangesListener)
        }
      }
      return ArraySortedStore(equalityDecider, listener, capacity)
    }

    /** An empty store ordered by comparator; items are the same item when they compare equal. */
    fun <E> createWithCapacity(comparator: Comparator<in E>, capacity: Int = 10): ArraySortedStore<E> =
      ArraySortedStore(decider(comparator), null, capacity)

    fun <E> createFromCollection(collection: Collection<E>, comparator: Comparator<in E>): ArraySortedStore<E> =
      ArraySortedStore(decider<E>(comparator), null, collection.size).also { it.addAll(collection) }

    @Suppress("UNCHECKED_CAST")
    private fun <E> decider(comparator: Comparator<in E>): SortedStore.EqualityDecider<E> =
      comparator as? SortedStore.EqualityDecider<E> ?: object : SortedStore.EqualityDecider<E> {
        override fun isSameItem(item1: E, item2: E): Boolean = compare(item1, item2) == 0
        override fun hasSameContent(item1: E, item2: E): Boolean = item1 == item2
        override fun compare(o1: E, o2: E): Int = comparator.compare(o1, o2)
      }
  }
}
