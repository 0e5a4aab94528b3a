/*
 * Adapts the generated queries for the files-to-be-deleted table to the generic Table interface,
 * with rows keyed by cache directory and file name. Only insertOrReplace writes rows, using one
 * transaction per batch. Insert and update have empty bodies and are deprecated at error level, so
 * direct calls on this class fail to compile, while calls made through the Table interface do
 * nothing. Deletes go by key, one statement at a time, and findByCreatedAt reads back the rows
 * that have a given creation time.
 */
package net.cydalio.db.tables

import net.cydalio.db.local.FilesToBeDeletedQueries
import net.cydalio.db.tables.dbModelMappers.FilesToBeDeletedDbModelMapper
import net.cydalio.models.FileToBeDeleted
import org.joda.time.DateTime
import kotlin.DeprecationLevel

class FilesToBeDeletedTable(
        internal val delegate: FilesToBeDeletedQueries
) : Table<FileToBeDeleted, FileToBeDeleted.Id> {

    //region Table =====================================================================================================

    override val tableName: TableName
        get() = TableName.FILES_TO_BE_DELETED

    override fun findById(id: FileToBeDeleted.Id): FileToBeDeleted? {
        // Null when no row has this directory and file name.
        return delegate.selectById(id.cacheDirectory, id.fileName).executeAsOneOrNull()
                ?.let { FilesToBeDeletedDbModelMapper.mapToModel(it) }
    }

    // Not supported for this table; the call does nothing.
    @Deprecated("Method NOT supported", level = DeprecationLevel.ERROR)
    override fun insert(models: List<FileToBeDeleted>) {
    }

    override fun insertOrReplace(models: List<FileToBeDeleted>) {
        delegate.transaction {
            models.forEach {
                // The createdAt stored here is the value that findByCreatedAt later matches on.
                delegate.insertOrReplace(it.cacheDirectory, it.fileName, it.createdAt)
            }
        }
    }

    // Not supported for this table; the call does nothing.
    @Deprecated("Method NOT supported", level = DeprecationLevel.ERROR)
    override fun update(models: List<FileToBeDeleted>) {
    }

    override fun delete(models: List<FileToBeDeleted>) {
        // Only the key of each model is used for the delete.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<FileToBeDeleted.Id>) {
        // Each delete runs separately with no enclosing transaction.
        ids.forEach { delegate.deleteById(it.cacheDirectory, it.fileName) }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    //endregion ========================================================================================================

    //region FilesToBeDeletedTable =====================================================================================

    fun findByCreatedAt(createdAt: DateTime): List<FileToBeDeleted> {
        // executeAsList yields an empty list when no row has this creation time.
        return FilesToBeDeletedDbModelMapper.mapToModels(delegate.selectByCreatedAt(createdAt).executeAsList())
    }

    //endregion ========================================================================================================
}
