/*
 * Gives access to queued upload records keyed by UUID by forwarding each FileToBeUploadedDao
 * operation to FilesToBeUploadedTable. The table's Dao implementation also backs any members not
 * overridden here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileToBeUploadedDao
import net.cydalio.db.tables.FilesToBeUploadedTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FileToBeUploaded

class FileToBeUploadedDaoImpl(
    private val filesToBeUploadedTable: FilesToBeUploadedTable
) : FileToBeUploadedDao, Dao<FileToBeUploaded, UUID> by filesToBeUploadedTable {
    override val tableName: TableName
        get() = filesToBeUploadedTable.tableName

    /**
     * The return type is non-null, so a missing id has to be dealt with inside the table's
     * findById, not by callers checking for null.
     */
    override fun findById(id: UUID): FileToBeUploaded = filesToBeUploadedTable.findById(id)

    override fun insert(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.insert(models)
    }

    /**
     * Reads every row through the table's selectAll, with no filtering.
     */
    override fun findAll(): List<FileToBeUploaded> = filesToBeUploadedTable.selectAll()

    override fun deleteAll() {
        filesToBeUploadedTable.deleteAll()
    }

    override fun insertOrReplace(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.insertOrReplace(models)
    }

    override fun update(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.update(models)
    }

    override fun delete(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.delete(models)
    }

    override fun deleteById(ids: List<UUID>) {
        filesToBeUploadedTable.deleteById(ids)
    }
}
