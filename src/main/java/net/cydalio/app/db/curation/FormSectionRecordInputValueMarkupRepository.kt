/*
 * Keeps form section record input value markups in step with the server. It uses two helpers: a
 * SyncedEntityStore holds the saved models and the per-project sync timing for the
 * FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS table, and a ModelCurationSync holds the queued remote
 * API calls. Each write path runs inside EventBatch.fireEventsOnSuccess on the shared event bus
 * and passes asInterface() as the table-events accumulator. ModelCurationSync is built with this
 * class as its RemoteDataCallback, so the three callback overrides here are the rules it receives,
 * and the read methods delegate to one helper or the other.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import app.cydalio.view.SyncInfo as SyncStatus
import app.sync.ModelSyncStore as SyncedEntityStore
import java.util.UUID

class FormSectionRecordInputValueMarkupRepository(database: Database,
                                                  formSectionRecordInputValueMarkupDao: Dao<FormSectionRecordInputValueMarkup, UUID>,
                                                  remoteFormSectionRecordInputValueMarkupDao: RemoteModelDao<RemoteFormSectionRecordInputValueMarkup, UUID>,
                                                  syncableProjectDao: SyncableProjectDao,
                                                  lastSyncedAtDao: LastSyncedAtDao,
                                                  private val eventBus: EventBus)
    : sync.SyncSource<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>, TeamDataSource<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>,
        ModelCurationSync.RemoteDataCallback<RemoteFormSectionRecordInputValueMarkup> {
    /**
     * Local side: saved models plus each project's sync start time and sync state, keyed to the
     * same table as remoteRepository; the table value comes from the companion object.
     */
    private val localRepository = SyncedEntityStore(database, formSectionRecordInputValueMarkupDao, lastSyncedAtDao = lastSyncedAtDao, syncableProjectDao = syncableProjectDao, lastSyncedAtTable = lastSyncedAtTable)

    /**
     * Holds the persisted remote API calls for this table.
     */
    private val remoteRepository = ModelCurationSync(database = database,
            localModelDao = formSectionRecordInputValueMarkupDao,
            remoteModelDao = remoteFormSectionRecordInputValueMarkupDao,
            lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTableToResetFor = lastSyncedAtTable,
            callback = this)
    /**
     * Delete all data for a project.
     */
    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus = eventBus) {
            localRepository.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<FormSectionRecordInputValueMarkup, RemoteFormSectionRecordInputValueMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus = eventBus) {
            // The remote result goes to ModelCurationSync, which holds this instance as its
            // callback, inside the same event batch as the other writes.
            remoteRepository.applyNewData(newDataFromRemote, asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        // The nullable result is passed through unchanged, so callers must handle a project with
        // no recorded start time.
        return localRepository.findSyncStartTime(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localRepository.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<FormSectionRecordInputValueMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // Downloaded models go to the local store, not to remoteRepository, with their table
            // events gathered in the same batch.
            localRepository.save(newDataFromRemote, eventsAccumulator = asInterface())
        }
    }

    override fun shouldDeleteLocal(remoteModel: RemoteFormSectionRecordInputValueMarkup): Boolean {
        // Every remote model answers true, with no check of its event or content.
        return true
    }

    override fun shouldResetSyncState(remoteModel: RemoteFormSectionRecordInputValueMarkup): Boolean {
        // True only for GET; any other apiEvent gives false.
        return remoteModel.apiEvent == RemoteFormSectionRecordInputValueMarkup.ApiEvent.GET
    }

    override fun resolveRemoteModel(remoteModel: RemoteFormSectionRecordInputValueMarkup): RemoteFormSectionRecordInputValueMarkup {
        // Example: a queued call with any event and a JSON body becomes a new object with a fresh
        // random id, no JSON and apiEvent GET, so shouldResetSyncState on that copy returns true.
        return remoteModel.copy(id = UUID.randomUUID(), jsonString = null, apiEvent = RemoteFormSectionRecordInputValueMarkup.ApiEvent.GET)
    }

    /**
     * Same lookup as findRemoteModel, reachable under a second name.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID): RemoteFormSectionRecordInputValueMarkup? {
        return remoteRepository.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValueMarkup? {
        return remoteRepository.findLatestRemote()
    }

    companion object {
        private val lastSyncedAtTable = LastSyncedAt.Table.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
    }
}
