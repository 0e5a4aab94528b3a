package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.remoteTables.RemoteBelmeTiaCodesTable
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

/**
 * Remote DAO of the QR code links (written from its caller, DataNukerObject, which clears the
 * table by project or whole). Local models are keyed by BelmeTia.Key, so the pending-call check
 * takes a key; everything else goes to the table.
 */
class RemoteBelmeTiaCodesDaoImpl(private val remoteBelmeTiaCodesTable: RemoteBelmeTiaCodesTable) :
    RemoteModelDao<RemoteBelmeTia, BelmeTia.Key>, Dao<RemoteBelmeTia, UUID> by remoteBelmeTiaCodesTable {

    override fun deleteAllIn(projectId: UUID) = remoteBelmeTiaCodesTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: BelmeTia.Key): Boolean =
        remoteBelmeTiaCodesTable.arePersistedApiCallsForLocalModelWithKey(id)

    override fun findTopPersistedApiCall(): RemoteBelmeTia? = remoteBelmeTiaCodesTable.findTopPersistedApiCall()
}
