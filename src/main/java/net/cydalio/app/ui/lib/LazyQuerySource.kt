package net.cydalio.app.ui.lib

import app.loader.DataLoader
import app.loader.LoadResult

/**
 * A wrapper to delay a query until the data is loaded.
 */
class LazyQuerySource<out T>(private val query: () -> T): DataLoader<T> {
    /**
     * Nothing is cached, so there is nothing to clear.
     */
    override fun clearLoad() {}

    /**
     * Runs the query on every call and always reports that no further page exists.
     */
    override fun loadNextPage(): LoadResult<T> = LoadResult(query(), false)
}
