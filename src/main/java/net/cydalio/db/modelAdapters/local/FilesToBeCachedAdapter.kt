/*
 * Builds the adapter set for files queued for caching, passing four column adapters positionally
 * in the same order as this signature.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory

internal object FilesToBeCachedAdapter {
  /**
   * The sheet info column goes through a model adapter for FileToBeCached.SheetInfo, and the UUID
   * adapter arrives under the project id name, mapping just one UUID column.
   */
  fun create(
    cacheDirectoryAdapter: EnumColumnAdapter<CacheDirectory>,
    sheetInfoAdapter: ModelColumnAdapter<FileToBeCached.SheetInfo>,
    projectIdAdapter: UuidColumnAdapter,
    dateTimeColumnAdapter: DateTimeColumnAdapter
  ) = Files_to_be_cached.Adapter(
    cacheDirectoryAdapter,
    sheetInfoAdapter,
    projectIdAdapter,
    dateTimeColumnAdapter
  )
}
