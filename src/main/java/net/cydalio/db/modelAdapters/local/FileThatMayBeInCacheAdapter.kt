/*
 * Builds the adapter set for rows of files that may be in the cache from four column adapters.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo

internal object FileThatMayBeInCacheAdapter {
  /**
   * The call passes its arguments positionally, in an order that differs from this parameter list,
   * so any change must follow the Adapter constructor's parameter order rather than this
   * signature.
   */
  fun create(
    cacheDirectoryAdapter: EnumColumnAdapter<CacheDirectory>,
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    tilesPackageInfoAdapter: ModelColumnAdapter<TilesPackageInfo>,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Files_that_may_be_in_cache.Adapter(
    cacheDirectoryAdapter,
    tilesPackageInfoAdapter,
    uuidColumnAdapter,
    dateTimeColumnAdapter
  )
}
