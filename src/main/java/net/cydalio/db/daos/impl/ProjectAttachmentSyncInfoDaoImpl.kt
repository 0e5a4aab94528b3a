/*
 * Adapts ProjectAttachmentSyncInfoTable to ProjectAttachmentSyncInfoDao. Every operation here is a
 * one-line forward to the wrapped table, and class delegation covers any remaining Dao member. No
 * state is held beyond the table reference, so call order and threading rules are whatever the
 * table imposes.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectAttachmentSyncInfoDao
import net.cydalio.db.tables.ProjectAttachmentSyncInfoTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectAttachmentSyncInfo
import net.cydalio.models.lib.SyncState

class ProjectAttachmentSyncInfoDaoImpl(
        private val projectAttachmentSyncInfoTable: ProjectAttachmentSyncInfoTable
) : ProjectAttachmentSyncInfoDao, Dao<ProjectAttachmentSyncInfo, UUID> by projectAttachmentSyncInfoTable {
    /**
     * Passes the whole list through in one call, so an empty list goes to the table just as a full
     * one does.
     */
    override fun delete(models: List<ProjectAttachmentSyncInfo>)
            = projectAttachmentSyncInfoTable.delete(models)

    override fun deleteAll()
            = projectAttachmentSyncInfoTable.deleteAll()

    override fun deleteById(ids: List<UUID>)
            = projectAttachmentSyncInfoTable.deleteById(ids)

    override fun findById(id: UUID): ProjectAttachmentSyncInfo?
            = projectAttachmentSyncInfoTable.findById(id)

    /**
     * The only query beyond the plain Dao contract. It filters rows by their SyncState and returns
     * the table's list as is.
     */
    override fun findBySyncState(syncState: SyncState): List<ProjectAttachmentSyncInfo>
            = projectAttachmentSyncInfoTable.findBySyncState(syncState)

    /**
     * Read from the table rather than fixed here, so this DAO always reports the same name as
     * the table it wraps.
     */
    override val tableName: TableName
        get() = projectAttachmentSyncInfoTable.tableName

    override fun insert(models: List<ProjectAttachmentSyncInfo>)
            = projectAttachmentSyncInfoTable.insert(models)

    override fun insertOrReplace(models: List<ProjectAttachmentSyncInfo>)
            = projectAttachmentSyncInfoTable.insertOrReplace(models)

    override fun update(models: List<ProjectAttachmentSyncInfo>)
            = projectAttachmentSyncInfoTable.update(models)
}
