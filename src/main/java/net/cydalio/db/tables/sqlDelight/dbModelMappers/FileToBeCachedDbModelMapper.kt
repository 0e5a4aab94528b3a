/*
 * Converts a files-to-be-cached row into a FileToBeCached model. It carries the directory,
 * download URL, sheet info, project, priority, the immediate-caching flag and the retry state.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.models.FileToBeCached

object FileToBeCachedDbModelMapper : DbModelMapper<FileToBeCached, Files_to_be_cached> {

    override fun Files_to_be_cached.mapToModel() = FileToBeCached(
        cacheDirectory = cache_directory,
        downloadFileUrl = download_file_url,
        sheetInfo = sheet_info,
        projectId = project_id,
        priority = priority,
        cacheImmediately = cache_immediately,
        nextTryAfter = next_try_after,
        numberOfTriesMade = number_of_tries_made
    )
}
