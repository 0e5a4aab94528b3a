/*
 * Builds a FileToBeCached model from one Files_to_be_cached row by copying each snake_case column
 * into the camelCase property of the same meaning, with no conversion, defaults or checks.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.models.FileToBeCached

internal object FileToBeCachedDbModelMapper : DbModelMapper<FileToBeCached, Files_to_be_cached> {
    override fun Files_to_be_cached.mapToModel(): FileToBeCached {
        // Named arguments tie each column to its property, so reordering the constructor's
        // parameters cannot silently swap values.
        return FileToBeCached(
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
}
