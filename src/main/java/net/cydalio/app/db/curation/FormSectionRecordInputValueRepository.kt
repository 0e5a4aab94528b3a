/*
 * Gives form section record input values the same sync interfaces as the other tables, but passes
 * every call to one object made by SyncedModelRepository.create for the
 * FORM_SECTION_RECORD_INPUT_VALUES table. That object is built with the DAOs, the event bus and a
 * private RemoteInputValueHandler, so this class keeps no state of its own. The handler supplies
 * the rules for queued remote calls: always delete the local copy, reset sync state only on GET,
 * and resolve a call by reissuing it as a GET.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import app.cydalio.view.SyncInfo as SyncStatus
import java.util.UUID

class FormSectionRecordInputValueRepository(database: Database,
                                            formSectionRecordInputValueDao: Dao<FormSectionRecordInputValue, UUID>,
                                            remoteFormSectionRecordInputValueDao: RemoteModelDao<RemoteFormSectionRecordInputValue, UUID>,
                                            lastSyncedAtDao: LastSyncedAtDao,
                                            syncableProjectDao: SyncableProjectDao,
                                            private val eventBus: EventBus)
    : sync.SyncSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>, TeamDataSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue> {
    /**
     * Typed as TeamDataSource, so only that interface's methods are reachable here, and every
     * override below forwards to it.
     */
    private val repository: TeamDataSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>
            = SyncedModelRepository.create(
                database = database,
                localModelDao = formSectionRecordInputValueDao,
                remoteModelDao = remoteFormSectionRecordInputValueDao,
                lastSyncedAtDao = lastSyncedAtDao,
                syncableProjectDao = syncableProjectDao,
                lastSyncedAtTable = LastSyncedAt.Table.FORM_SECTION_RECORD_INPUT_VALUES,
                eventBus = eventBus,
                callback = RemoteInputValueHandler()
        )

    /**
     * Delete all data for a project.
     */
    override fun resetProject(forProjectId: UUID) {
        // No EventBatch wrapper is added here, unlike the markup repository; the eventBus reaches
        // the delegate only through create.
        repository.resetProject(forProjectId)
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>) {
        repository.persistFromRemote(newDataFromRemote)
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return repository.getLastSyncedAt(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return repository.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<FormSectionRecordInputValue>) {
        repository.handleRemoteData(newDataFromRemote)
    }

    /**
     * Same lookup as findRemoteModel, reachable under a second name.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID): RemoteFormSectionRecordInputValue? {
        return repository.findRemoteModel(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValue? {
        return repository.findTopPersistedApiCall()
    }

    /**
     * Holds no fields, so the single instance made at construction serves every call.
     */
    private class RemoteInputValueHandler: ModelCurationSync.RemoteDataCallback<RemoteFormSectionRecordInputValue> {
        override fun shouldDeleteLocal(remoteModel: RemoteFormSectionRecordInputValue): Boolean {
            // Every remote model answers true, whatever its event or content.
            return true
        }

        override fun shouldResetSyncState(remoteModel: RemoteFormSectionRecordInputValue): Boolean {
            // True only for GET; any other apiEvent gives false.
            return remoteModel.apiEvent == RemoteFormSectionRecordInputValue.ApiEvent.GET
        }

        override fun resolveRemoteModel(remoteModel: RemoteFormSectionRecordInputValue): RemoteFormSectionRecordInputValue {
            // A queued call becomes a copy with a fresh random id, apiEvent GET and no JSON; copy
            // takes named arguments, so the different order from the markup version yields the
            // same result, and a later shouldResetSyncState on it returns true.
            return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteFormSectionRecordInputValue.ApiEvent.GET, jsonString = null)
        }

    }
}
