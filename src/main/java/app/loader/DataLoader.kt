/*
 * Supplies data page by page and can reset its paging state.
 */
package app.loader

interface DataLoader<out T> {

  fun loadNextPage(): LoadResult<T>

  fun clearLoad()
}
