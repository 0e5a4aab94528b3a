/*
 * Builds the adapter set for files queued for deletion, passing the cache directory enum adapter
 * and then the date-time adapter positionally, in the constructor's parameter order.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.local.Files_to_be_deleted
import net.cydalio.models.lib.CacheDirectory

internal object FilesToBeDeletedAdapter {
  fun create(
    cacheDirectoryAdapter: EnumColumnAdapter<CacheDirectory>,
    dateTimeColumnAdapter: DateTimeColumnAdapter
  ) = Files_to_be_deleted.Adapter(
    cacheDirectoryAdapter,
    dateTimeColumnAdapter
  )
}
