package net.cydalio.collections

import net.cydalio.logger.Lumber

internal object SortedCollectionUtils {

  @Suppress("UNCHECKED_CAST")
  fun <E> createEmptyStore(): SortedStore<E> = EmptyStore as SortedStore<E>

  fun <T> sortSafely(list: List<T>, comparator: Comparator<T>) {
    try {
      // Sorts the list in place, so callers must pass a list that can be changed.
      java.util.Collections.sort(list, comparator)
    } catch (e: IllegalArgumentException) {
      // Log the exception and continue with the list as it is.
      Lumber.logger.d(e)
    }
  }
}
