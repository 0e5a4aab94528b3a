/*
 * Backs the remote-model DAO for attachment markups with RemoteAttachmentMarkupsTable, built the
 * same way as the attachment DAO. Generic Dao calls are delegated to the table, and each
 * remote-specific method forwards to the table query of the same name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.sqlDelight.RemoteAttachmentMarkupsTable
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

internal class SqlDelightRemoteAttachmentMarkupDaoImpl(
    private val remoteAttachmentMarkupsTable: RemoteAttachmentMarkupsTable
) : Dao<RemoteAttachmentMarkup, UUID> by remoteAttachmentMarkupsTable, RemoteModelDao<RemoteAttachmentMarkup, UUID> {

    /**
     * Removes only markup rows belonging to the given project.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteAttachmentMarkupsTable.deleteAllIn(projectId)
    }

    /**
     * Answers from the table for the given local markup id.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteAttachmentMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * Null means the table has no stored markup call to return.
     */
    override fun findTopPersistedApiCall(): RemoteAttachmentMarkup? {
        return remoteAttachmentMarkupsTable.findTopPersistedApiCall()
    }
}
