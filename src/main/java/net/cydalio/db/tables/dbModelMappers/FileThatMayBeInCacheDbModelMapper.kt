/*
 * Maps a row of files that may be cached to FileThatMayBeInCache, keeping the retry bookkeeping
 * (next_try_after and number_of_tries_made) alongside the download URL and cache directory.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.models.FileThatMayBeInCache

internal object FileThatMayBeInCacheDbModelMapper : DbModelMapper<FileThatMayBeInCache, Files_that_may_be_in_cache> {
    override fun Files_that_may_be_in_cache.mapToModel(): FileThatMayBeInCache =
        run {
            FileThatMayBeInCache(
                cache_directory,
                download_file_url,
                tiles_package_info,
                project_id,
                next_try_after,
                number_of_tries_made
            )
        }
}
