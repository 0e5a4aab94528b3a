/*
 * Connects form section record values to the shared remote sync machinery. The constructor passes
 * its DAOs, the event bus, the FORM_SECTION_RECORD_VALUES table key and a hooks object to
 * ComponentHost.RemoteSyncRepositoryFactory. From then on, each SyncSource method is a one-line
 * forward to that delegate. The record-value behavior lives in the hooks, and the delegate chooses
 * when they run.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.cydalio.view.SyncInfo
import app.network.SyncResult
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import org.joda.time.DateTime
import sync.SyncSource
import java.util.UUID

class FormSectionRecordValueRepository(
        database: Database,
        formSectionRecordValueDao: Dao<FormSectionRecordValue, UUID>,
        remoteFormSectionRecordValueDao: RemoteModelDao<RemoteFormSectionRecordValue, UUID>,
        lastSyncedAtDao: LastSyncedAtDao,
        syncableProjectDao: SyncableProjectDao,
        eventBus: EventBus
) : SyncSource<FormSectionRecordValue, RemoteFormSectionRecordValue> {

    private val eventBus = eventBus

    /**
     * This is created when the repository is constructed and never replaced. The
     * FORM_SECTION_RECORD_VALUES key is the argument that distinguishes this delegate from those
     * of the sibling repositories.
     */
    private val delegate: SyncSource<FormSectionRecordValue, RemoteFormSectionRecordValue> = ComponentHost
            .RemoteSyncRepositoryFactory
            .create(
                    database,
                    formSectionRecordValueDao,
                    remoteFormSectionRecordValueDao,
                    lastSyncedAtDao,
                    syncableProjectDao,
                    LastSyncedAt.Table.FORM_SECTION_RECORD_VALUES,
                    eventBus,
                    FormSectionRecordValueHooks()
            )

    /**
     * The delegate calls these hooks. For example, a call with any event and a JSON body comes
     * back from resolveRemoteModel as a GET with a new random id and null jsonString.
     * shouldResetSyncState then returns true for that copy, since its event is GET.
     */
    private class FormSectionRecordValueHooks : ModelCurationSync.RemoteDataCallback<RemoteFormSectionRecordValue> {

        // Same call as a fresh GET with a new id and no changes
        override fun resolveRemoteModel(remoteModel: RemoteFormSectionRecordValue) =
                remoteModel.copy(id = UUID.randomUUID(),
                        apiEvent = RemoteFormSectionRecordValue.ApiEvent.GET,
                        jsonString = null
                )

        // This is true for GET and false for every other event.
        override fun shouldResetSyncState(remoteModel: RemoteFormSectionRecordValue): Boolean =
            remoteModel.apiEvent == RemoteFormSectionRecordValue.ApiEvent.GET

        // This is always true, whatever the remote model holds.
        override fun shouldDeleteLocal(remoteModel: RemoteFormSectionRecordValue) = true

    }

    /**
     * A null from the delegate is returned unchanged.
     */
    override fun findTopPersistedApiCall(): RemoteFormSectionRecordValue? =
            delegate.findTopPersistedApiCall()

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<FormSectionRecordValue>) =
            delegate.handleRemoteData(newDataFromRemote)

    override fun findById(remoteModelId: UUID): RemoteFormSectionRecordValue? =
            delegate.findById(remoteModelId)

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<FormSectionRecordValue, RemoteFormSectionRecordValue>) =
            delegate.persistFromRemote(newDataFromRemote)

    override fun getSyncState(forProjectId: UUID): SyncInfo =
            delegate.getSyncState(forProjectId)

    /**
     * This may be null and is returned exactly as the delegate gives it.
     */
    override fun getLastSyncedAt(projectId: UUID): DateTime? =
            delegate.getLastSyncedAt(projectId)

    override fun resetProject(forProjectId: UUID) =
            delegate.resetProject(forProjectId)
}
