/*
 * Syncs form data type values by delegating every TeamDataSource method to the object that
 * SyncedModelRepository.create returns. That object is configured with this model's DAOs, the
 * FORM_DATA_TYPE_VALUES last-synced table and an inline callback. The class itself adds only
 * findById.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

class FormDataTypeValueRepository(
    database: Database,
    formDataTypeValueDao: Dao<FormDataTypeValue, UUID>,
    remoteFormDataTypeValueDao: RemoteModelDao<RemoteFormDataTypeValue, UUID>,
    lastSyncedAtDao: LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus: EventBus
) : sync.SyncSource<FormDataTypeValue, RemoteFormDataTypeValue>, TeamDataSource<FormDataTypeValue, RemoteFormDataTypeValue> by SyncedModelRepository.create(
    database = database,
    localModelDao = formDataTypeValueDao,
    remoteModelDao = remoteFormDataTypeValueDao,
    lastSyncedAtDao = lastSyncedAtDao,
    syncableProjectDao = syncableProjectDao,
    lastSyncedAtTable = LastSyncedAt.Table.FORM_DATA_TYPE_VALUES,
    eventBus = eventBus,
    callback = object : ModelCurationSync.RemoteDataCallback<RemoteFormDataTypeValue> {
        /**
         * Every remote record permits deleting its local copy.
         */
        override fun shouldDeleteLocal(remoteModel: RemoteFormDataTypeValue): Boolean = true

        /**
         * The copy gets a new random id, is marked as a GET and has its JSON cleared, so it is a
         * separate record from the incoming one.
         */
        override fun resolveRemoteModel(remoteModel: RemoteFormDataTypeValue): RemoteFormDataTypeValue =
            remoteModel.copy(
                id = UUID.randomUUID(),
                apiEvent = RemoteFormDataTypeValue.ApiEvent.GET,
                jsonString = null
            )

        /**
         * True exactly for GET records, which includes the copies built by resolveRemoteModel.
         */
        override fun shouldResetSyncState(remoteModel: RemoteFormDataTypeValue): Boolean {
            return remoteModel.apiEvent == RemoteFormDataTypeValue.ApiEvent.GET
        }
    }
) {
    // Forwards to the delegated findRemoteModel, so both lookups return the same record.
    override fun findById(remoteModelId: UUID) = findRemoteModel(remoteModelId)
}
