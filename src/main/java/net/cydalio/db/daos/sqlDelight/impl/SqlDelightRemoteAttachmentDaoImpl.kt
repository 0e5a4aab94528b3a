/*
 * Backs the remote-model DAO for attachments with RemoteAttachmentsTable. Generic Dao calls are
 * delegated to the table, and the three remote-specific methods forward to table queries of the
 * same name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.sqlDelight.RemoteAttachmentsTable
import net.cydalio.models.remoteModels.RemoteAttachment

internal class SqlDelightRemoteAttachmentDaoImpl(
    private val remoteAttachmentsTable: RemoteAttachmentsTable
) : Dao<RemoteAttachment, UUID> by remoteAttachmentsTable, RemoteModelDao<RemoteAttachment, UUID> {

    /**
     * Scoped by project, so rows for other projects stay.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentsTable.deleteAllIn(projectId)
    }

    /**
     * Answers from the table for the given local attachment id.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * Null means the table has no stored call to return.
     */
    override fun findTopPersistedApiCall(): RemoteAttachment? {
        return remoteAttachmentsTable.findTopPersistedApiCall()
    }
}
