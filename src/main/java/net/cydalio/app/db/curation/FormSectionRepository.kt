/*
 * Connects form sections to the shared remote sync machinery. A delegate is created from the DAOs,
 * the event bus, the FORM_SECTIONS table key and a hooks object. Each SyncSource call is then
 * passed to it unchanged. The hooks are the only section-specific logic, and the delegate decides
 * when they are invoked.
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
import net.cydalio.models.FormSection
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFormSection
import org.joda.time.DateTime
import sync.SyncSource
import java.util.UUID

class FormSectionRepository(
        database: Database,
        formSectionDao: Dao<FormSection, UUID>,
        remoteFormSectionDao: RemoteModelDao<RemoteFormSection, UUID>,
        lastSyncedAtDao: LastSyncedAtDao,
        syncableProjectDao: SyncableProjectDao,
        eventBus: EventBus
) : SyncSource<FormSection, RemoteFormSection> {

    private val eventBus = eventBus

    /**
     * This is built once per repository instance at construction. FORM_SECTIONS is the key that
     * separates this delegate from the other repositories' delegates.
     */
    private val delegate: SyncSource<FormSection, RemoteFormSection> = ComponentHost
            .RemoteSyncRepositoryFactory
            .create(
                    database,
                    formSectionDao,
                    remoteFormSectionDao,
                    lastSyncedAtDao,
                    syncableProjectDao,
                    LastSyncedAt.Table.FORM_SECTIONS,
                    eventBus,
                    FormSectionHooks()
            )

    /**
     * The hooks resolve a model by copying it with a new random id, the GET event and jsonString
     * null. That copy then makes shouldResetSyncState return true.
     */
    private class FormSectionHooks : ModelCurationSync.RemoteDataCallback<RemoteFormSection> {

        // Same call as a fresh GET with a new id and no changes
        override fun resolveRemoteModel(remoteModel: RemoteFormSection) =
                remoteModel.copy(id = UUID.randomUUID(),
                        apiEvent = RemoteFormSection.ApiEvent.GET,
                        jsonString = null
                )

        // This returns true only when the event is GET.
        override fun shouldResetSyncState(remoteModel: RemoteFormSection): Boolean =
            remoteModel.apiEvent == RemoteFormSection.ApiEvent.GET

        // This answers true for every remote model.
        override fun shouldDeleteLocal(remoteModel: RemoteFormSection) = true

    }

    override fun findTopPersistedApiCall(): RemoteFormSection? =
            delegate.findTopPersistedApiCall()

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<FormSection>) =
            delegate.handleRemoteData(newDataFromRemote)

    /**
     * A null return means no remote model with that id was found.
     */
    override fun findById(remoteModelId: UUID): RemoteFormSection? =
            delegate.findById(remoteModelId)

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<FormSection, RemoteFormSection>) =
            delegate.persistFromRemote(newDataFromRemote)

    override fun getSyncState(forProjectId: UUID): SyncInfo =
            delegate.getSyncState(forProjectId)

    override fun getLastSyncedAt(projectId: UUID): DateTime? =
            delegate.getLastSyncedAt(projectId)

    override fun resetProject(forProjectId: UUID) =
            delegate.resetProject(forProjectId)
}
