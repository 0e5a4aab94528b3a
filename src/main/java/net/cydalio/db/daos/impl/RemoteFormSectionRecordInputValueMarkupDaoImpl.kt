package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.remoteTables.RemoteFormSectionRecordValueInputMarkupsTable
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

/**
 * Remote DAO of the form input value markups (written from its callers, DataNukerObject and
 * FormSectionRecordInputValueMarkupRepository); every call goes to the table.
 */
class RemoteFormSectionRecordInputValueMarkupDaoImpl(
    private val remoteMarkupsTable: RemoteFormSectionRecordValueInputMarkupsTable
) : RemoteModelDao<RemoteFormSectionRecordInputValueMarkup, UUID>,
    Dao<RemoteFormSectionRecordInputValueMarkup, UUID> by remoteMarkupsTable {

    override fun deleteAllIn(projectId: UUID) = remoteMarkupsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValueMarkup? =
        remoteMarkupsTable.findTopPersistedApiCall()
}
