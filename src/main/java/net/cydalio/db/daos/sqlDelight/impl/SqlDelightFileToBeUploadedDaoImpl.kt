/*
 * Stores FileToBeUploaded records keyed by UUID by forwarding every call to
 * FilesToBeUploadedTable. Unlike the caching DAOs, it has no retry or backoff logic, and findAll
 * is the only read besides findById.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FileToBeUploadedDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FilesToBeUploadedTable
import net.cydalio.models.FileToBeUploaded

class SqlDelightFileToBeUploadedDaoImpl constructor(
    private val filesToBeUploadedTable: FilesToBeUploadedTable
) : Dao<FileToBeUploaded, UUID>, FileToBeUploadedDao {
    /**
     * Maps onto the table's selectAll, with no filter and no project scoping.
     */
    override fun findAll(): List<FileToBeUploaded> {
        return filesToBeUploadedTable.selectAll()
    }

    /**
     * The remaining Dao operations forward one-to-one to filesToBeUploadedTable, in both list and
     * single overloads.
     */
    override fun delete(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.delete(models)
    }

    override fun delete(model: FileToBeUploaded) {
        filesToBeUploadedTable.delete(model)
    }

    override fun deleteAll() {
        filesToBeUploadedTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        filesToBeUploadedTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        filesToBeUploadedTable.deleteById(id)
    }

    override fun findById(id: UUID): FileToBeUploaded? {
        return filesToBeUploadedTable.findById(id)
    }

    override val tableName: TableName
        get() = filesToBeUploadedTable.tableName

    override fun insert(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.insert(models)
    }

    override fun insert(model: FileToBeUploaded) {
        filesToBeUploadedTable.insert(model)
    }

    override fun insertOrReplace(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: FileToBeUploaded) {
        filesToBeUploadedTable.insertOrReplace(model)
    }

    override fun update(models: List<FileToBeUploaded>) {
        filesToBeUploadedTable.update(models)
    }

    override fun update(model: FileToBeUploaded) {
        filesToBeUploadedTable.update(model)
    }
}
