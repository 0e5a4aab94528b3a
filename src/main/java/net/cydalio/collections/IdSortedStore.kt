/*
 * Keeps a sorted collection holding at most one element per id, layered over an ArraySortedStore.
 * The store reports its mutations to the inner StoreChangesForwarder, which updates idSet and then
 * passes each event to a CompositeChangesListener holding the plain and batched listeners. Public
 * mutators change the store and then call flushBatched, so batched events go out once per
 * operation. Internal helpers take a dispatchBufferedEvents flag so that bulk operations flush
 * only at the end. Instances come only from create, which wraps the caller's decider so that
 * sameness is judged by id.
 */
package net.cydalio.collections

import java.util.HashSet

class IdSortedStore<E : Any> private constructor(
  collection: Collection<E>,
  equalityDecider: SortedStore.EqualityDecider<E>,
  private val idExtractor: IdExtractor<E>,
  sortedStoreChangesListener: ChangesListener<E>?,
  sortedStoreBatchedChangesListener: BatchedChangesListener<E>?,
  extraCapacity: Int,
) : SortedMutableCollection<E> {

  /**
   * Ids of the stored elements as reported through StoreChangesForwarder; add and remove test
   * membership here without scanning the store.
   */
  private val idSet: HashSet<Any>
  private val listeners = CompositeChangesListener<E>()
  private val store: ArraySortedStore<E>

  /**
   * idSet and the listeners are set before the store is built because the forwarder passed to
   * ArraySortedStore.create reads both whenever the store reports a change; idSet's capacity is
   * collection.size plus extraCapacity.
   */
  init {
    idSet = HashSet(collection.size + extraCapacity)
    setListener(sortedStoreChangesListener)
    setBatchedListener(sortedStoreBatchedChangesListener)
    store = ArraySortedStore.create(
      collection,
      equalityDecider,
      StoreChangesForwarder(),
      null,
      extraCapacity
    )
    // Delivers whatever batched events were collected while the store was being created.
    flushBatched()
  }

  private fun flushBatched() {
    listeners.flush()
  }

  override val size: Int
    get() = storedSize

  private fun extractId(item: E): Any {
    return idExtractor.extractId(item)
  }

  /**
   * Tries the store's own lookup first and falls back to the linear id scan on -1; if neither
   * finds the element it throws IllegalStateException, which is why add and removeElement check
   * idSet before calling it.
   */
  private fun indexOfElement(element: E): Int {
    return when (val index = store.indexOf(element)) {
      -1 -> indexOfId(element).takeUnless { it == -1 }
        ?: throw IllegalStateException("Item missing. Id: ${extractId(element)}")
      else -> index
    }
  }

  private fun removeAt(index: Int, dispatchBufferedEvents: Boolean): E {
    return store
      .removeAt(index)
      .also {
        if (dispatchBufferedEvents) {
          flushBatched()
        }
      }
  }

  /**
   * Returns false without touching the store when the id is not in idSet. Otherwise it removes the
   * stored element with that id, and the id leaves idSet when the store reports the removal to the
   * forwarder.
   */
  private fun removeElement(
    element: E,
    dispatchBufferedEvents: Boolean,
  ): Boolean {
    if (!idSet.contains(extractId(element))) return false
    removeAt(indexOfElement(element), dispatchBufferedEvents)
    return true
  }

  /**
   * Removes each element without flushing, then flushes once at the end if asked. Returns true if
   * any element was found: for [a, b] with only b's id stored, the results false and true give
   * true.
   */
  private fun removeElements(
    elements: Collection<E>,
    dispatchBufferedEvents: Boolean,
  ): Boolean {
    var removed = false
    for (element in elements) {
      val elementRemoved = removeElement(element, dispatchBufferedEvents = false)
      if (!removed && elementRemoved) {
        removed = true
      }
    }
    if (dispatchBufferedEvents) {
      flushBatched()
    }
    return removed
  }

  /**
   * A linear scan comparing extracted ids with ==, so it costs O(n) and runs only when
   * store.indexOf misses.
   */
  private fun indexOfId(element: E): Int {
    val id = extractId(element)
    for ((index, e) in store.withIndex()) {
      if (extractId(e) == id) return index
    }
    return -1
  }

  /**
   * Elements whose ids are already stored are removed first, so store.addAll inserts them afresh
   * at their sorted positions instead of addId rejecting them as duplicates. The removals are
   * flushed before the insertion is flushed.
   */
  override fun addAll(elements: Collection<E>): Boolean {
    val removeItems = mutableListOf<E>()
    for (element in elements) {
      val id = extractId(element)
      val containsId = idSet.contains(id)
      if (containsId) {
        removeItems.add(element)
      }
    }
    removeElements(removeItems, dispatchBufferedEvents = true)
    return store
      .addAll(elements)
      .also {
        flushBatched()
      }
  }

  /**
   * A new id is inserted. A known id whose stored element is a different instance is replaced at
   * its index with setAt, which leaves idSet unchanged. Returns false, with no flush, only when
   * this same instance is already stored: adding x twice gives true, then false.
   */
  override fun add(element: E): Boolean {
    val containsId = idSet.contains(extractId(element))
    val inserted = if (!containsId) {
      store.add(element)
      true
    } else {
      val index = indexOfElement(element)
      if (element !== store[index]) {
        store.setAt(index, element)
        true
      } else false
    }
    if (inserted) {
      flushBatched()
    }
    return inserted
  }

  override fun clear() {
    store.clear()
    flushBatched()
  }

  override fun contains(element: E): Boolean {
    return store.contains(element)
  }

  override fun containsAll(elements: Collection<E>): Boolean {
    return store.containsAll(elements)
  }

  override fun get(index: Int): E {
    return store[index]
  }

  override fun isEmpty(): Boolean {
    return store.isEmpty()
  }

  override fun iterator(): MutableIterator<E> {
    return IdSortedStoreIterator(dispatchOnRemove = true)
  }

  fun setBatchedListener(value: BatchedChangesListener<E>?) {
    listeners.setBatchedChangesListener(value)
  }

  fun setListener(value: ChangesListener<E>?) {
    listeners.setChangesListener(value)
  }

  override fun remove(element: E): Boolean {
    return removeElement(element, dispatchBufferedEvents = true)
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    return removeElements(elements, dispatchBufferedEvents = true)
  }

  /**
   * Removes each element that no member of elements matches by isSameItem, which compares ids
   * because create always installs IdBasedEqualityDecider; an empty elements removes everything.
   * The iterator does not flush on each removal, so a single flushBatched at the end covers the
   * whole pass.
   */
  override fun retainAll(elements: Collection<E>): Boolean {
    var modified = false
    val it = IdSortedStoreIterator(dispatchOnRemove = false)
    while (it.hasNext()) {
      val iteratorObj = it.next()
      var shouldRetain = false
      if (elements.isNotEmpty()) {
        for (elementObj in elements) {
          if (equalityDecider.isSameItem(iteratorObj, elementObj)) {
            shouldRetain = true
            break
          }
        }
      }
      if (!shouldRetain) {
        it.remove()
        modified = true
      }
    }
    flushBatched()
    return modified
  }

  val storedSize: Int
    get() = store.size

  val equalityDecider get() = store.equalityDecider

  /**
   * Receives the store's change callbacks and updates idSet before forwarding each one to
   * listeners, so a listener is told of a change only after the id bookkeeping is done.
   */
  private inner class StoreChangesForwarder : ChangesListener<E> {

    /**
     * Enforces one element per id: an id that is already present throws IllegalArgumentException
     * before listeners hear of the insert.
     */
    private fun addId(item: E) {
      if (!idSet.add(extractId(item))) {
        throw IllegalArgumentException(
          "Store already contains an element with the same id: ${extractId(item)}"
        )
      }
    }

    /**
     * Removing an id that is not tracked throws, which means idSet and the store disagree.
     */
    private fun removeId(item: E) {
      if (!idSet.remove(extractId(item))) {
        throw IllegalArgumentException(
          "Store doesn't contains an element with the id: ${extractId(item)}"
        )
      }
    }

    override fun onItemsInserted(position: Int, items: Collection<E>) {
      for (item in items) {
        addId(item)
      }
      listeners.onItemsInserted(position, items)
    }

    /**
     * Changes and moves leave idSet alone, because the only replacement path in this class, add
     * through setAt, keeps the same id.
     */
    override fun onItemChanged(position: Int, item: E) {
      listeners.onItemChanged(position, item)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int, item: E) {
      listeners.onItemMoved(fromPosition, toPosition, item)
    }

    override fun onItemRemoved(position: Int, item: E) {
      removeId(item)
      listeners.onItemRemoved(position, item)
    }

    override fun onItemsRemoved(position: Int, items: Collection<E>) {
      for (item in items) {
        removeId(item)
      }
      listeners.onItemsRemoved(position, items)
    }

    override fun onItemInserted(position: Int, item: E) {
      addId(item)
      listeners.onItemInserted(position, item)
    }
  }

  /**
   * A plain wrapper over the store iterator. dispatchOnRemove decides whether each remove flushes
   * at once (iterator()) or leaves flushing to the caller (retainAll).
   */
  private inner class IdSortedStoreIterator(private val dispatchOnRemove: Boolean) :
    MutableIterator<E> {

    private val delegate: MutableIterator<E> = store.iterator()

    override fun hasNext(): Boolean {
      return delegate.hasNext()
    }

    override fun next(): E {
      return delegate.next()
    }

    override fun remove() {
      delegate.remove()
      if (dispatchOnRemove) {
        flushBatched()
      }
    }
  }

  /**
   * Judges sameness by extracted id while content comparison and ordering stay with the wrapped
   * decider, so an updated element with the same id counts as the same item.
   */
  private data class IdBasedEqualityDecider<E : Any>(
    private val delegate: SortedStore.EqualityDecider<E>,
    private val idExtractor: IdExtractor<E>,
  ) : SortedStore.EqualityDecider<E> {

    override fun isSameItem(item1: E, item2: E): Boolean {
      return idExtractor.extractId(item1) == idExtractor.extractId(item2)
    }

    override fun hasSameContent(item1: E, item2: E): Boolean {
      return delegate.hasSameContent(item1, item2)
    }

    override fun compare(item1: E, item2: E): Int {
      return delegate.compare(item1, item2)
    }
  }

  /**
   * Ids are kept in a HashSet and compared with ==, so they need consistent equals and hashCode
   * and must not change while the element is stored.
   */
  interface IdExtractor<E : Any> {

    fun extractId(item: E): Any

  }

  companion object {

    /**
     * The only way to build a store: it wraps equalityDecider in IdBasedEqualityDecider before
     * passing it to the private constructor.
     */
    fun <E : Any> create(
      collection: Collection<E>,
      equalityDecider: SortedStore.EqualityDecider<E>,
      idExtractor: IdExtractor<E>,
      sortedStoreChangesListener: ChangesListener<E>?,
      sortedStoreBatchedChangesListener: BatchedChangesListener<E>?,
      extraCapacity: Int,
    ) = IdSortedStore(
      collection,
      IdBasedEqualityDecider(equalityDecider, idExtractor),
      idExtractor,
      sortedStoreChangesListener,
      sortedStoreBatchedChangesListener,
      extraCapacity
    )

  }
}
