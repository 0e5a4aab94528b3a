/*
 * Copies a Files_to_be_deleted row into a FileToBeDeleted model, carrying over only the cache
 * directory, file name and creation time.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Files_to_be_deleted
import net.cydalio.models.FileToBeDeleted

internal object FilesToBeDeletedDbModelMapper : DbModelMapper<FileToBeDeleted, Files_to_be_deleted> {
    override fun Files_to_be_deleted.mapToModel(): FileToBeDeleted {
        return FileToBeDeleted(
            cacheDirectory = cache_directory,
            fileName = file_name,
            createdAt = created_at
        )
    }
}
