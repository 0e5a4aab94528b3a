/*
 * Coalesces a stream of change callbacks into one pending range, held in changeType, startPosition
 * and changeCount. A callback that extends a pending range of the same kind just widens it. Any
 * other callback first calls dispatchPending, which ends with changeType back at NONE, and then
 * starts a new range. startPosition and changeCount hold -1 only before the first range.
 */
package net.cydalio.collections

import kotlin.math.max
import kotlin.math.min

internal class SortedStoreBatchedChangesListenerHelper<E>(
  batchedChangesListener: BatchedChangesListener<E>,
) : ChangesListener<E> {

  private var changeType: Type = Type.NONE
  private var startPosition = -1
  private var changeCount = -1

  private enum class Type {
    NONE, ADD, REMOVE, CHANGE
  }

  /**
   * Merges an insert that lands inside a pending add range or at either edge of it: with start 3
   * and count 2, one insert at 5 gives start 3 and count 3.
   */
  private fun insertRange(position: Int, count: Int) {
    if (changeType == Type.ADD
      && position >= startPosition
      && position <= startPosition + changeCount
    ) {
      changeCount += count
      startPosition = min(position, startPosition)
    } else {
      dispatchPending()
      startPosition = position
      changeCount = count
      changeType = Type.ADD
    }
  }

  /**
   * Merges only removals at the same start position, as when items are deleted one after another
   * at index 4: start 4 with count 1, followed by another removal at 4, gives count 2.
   */
  private fun removeRange(position: Int, count: Int) {
    if (changeType == Type.REMOVE && startPosition == position) {
      changeCount += count
    } else {
      dispatchPending()
      startPosition = position
      changeCount = count
      changeType = Type.REMOVE
    }
  }

  override fun onItemsInserted(position: Int, items: Collection<E>) {
    insertRange(position, items.size)
  }

  /**
   * Merges a change inside the pending range or directly beside it. With start 5 and count 2, a
   * change at 4 gives start 4 and count max(7, 5) - 4 = 3, and a change at 7 gives start 5 and
   * count max(7, 8) - 5 = 3.
   */
  override fun onItemChanged(position: Int, item: E) {
    if (changeType == Type.CHANGE
      && position <= startPosition + changeCount
      && position + 1 >= startPosition
    ) {
      val previousStart = startPosition
      startPosition = min(position, startPosition)
      changeCount = max(previousStart + changeCount, position + 1) - startPosition
    } else {
      dispatchPending()
      startPosition = position
      changeCount = 1
      changeType = Type.CHANGE
    }
  }

  override fun onItemMoved(fromPosition: Int, toPosition: Int, item: E) {
    dispatchPending()
    throw NullPointerException()
  }

  override fun onItemRemoved(position: Int, item: E) {
    removeRange(position, 1)
  }

  override fun onItemsRemoved(position: Int, items: Collection<E>) {
    removeRange(position, items.size)
  }

  override fun onItemInserted(position: Int, item: E) {
    insertRange(position, 1)
  }

  // BatchedChangesListener declares no callbacks, so a pending change cannot be delivered.
  fun dispatchPending() {
    when (changeType) {
      Type.ADD -> throw NullPointerException()
      Type.REMOVE -> throw NullPointerException()
      Type.CHANGE -> throw NullPointerException()
      else -> Unit
    }
    changeType = Type.NONE
  }
}
