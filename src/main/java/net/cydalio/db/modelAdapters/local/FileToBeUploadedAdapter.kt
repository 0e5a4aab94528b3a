/*
 * Builds the adapter set for files awaiting upload from four column adapters passed positionally.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.CacheDirectory

internal object FileToBeUploadedAdapter {
  /**
   * The UUID adapter is passed twice, in the first and fourth positions, so it serves two columns;
   * the other three follow the Adapter constructor's positional order, not this signature's.
   */
  fun create(
    cacheDirectoryAdapter: EnumColumnAdapter<CacheDirectory>,
    uuidColumnAdapter: UuidColumnAdapter,
    regionIdAdapter: EnumColumnAdapter<TargetBackendId>,
    entityTypeAdapter: EnumColumnAdapter<FileToBeUploaded.FileSourceEntityType>
  ) = Files_to_be_uploaded.Adapter(
    uuidColumnAdapter,
    regionIdAdapter,
    cacheDirectoryAdapter,
    uuidColumnAdapter,
    entityTypeAdapter
  )
}
