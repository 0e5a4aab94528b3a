/*
 * Converts a files-that-may-be-in-cache row into its model. It carries the cache directory,
 * download URL, tiles package info, project, next try time and tries made.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.models.FileThatMayBeInCache

object FileThatMayBeInCacheDbModelMapper : DbModelMapper<FileThatMayBeInCache, Files_that_may_be_in_cache> {

    override fun Files_that_may_be_in_cache.mapToModel() = FileThatMayBeInCache(
        cacheDirectory = cache_directory,
        downloadFileUrl = download_file_url,
        tilesPackageInfo = tiles_package_info,
        projectId = project_id,
        nextTryAfter = next_try_after,
        numberOfTriesMade = number_of_tries_made
    )
}
