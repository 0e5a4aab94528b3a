/*
 * Serves location sync by forwarding every sync and lookup call to a repository built by
 * SyncedModelRepository.create. That delegate is configured with the LOCATIONS last-synced table
 * and the location rules defined below. The class keeps no sync state of its own: the database and
 * DAOs given to the constructor go straight into the delegate. RemoteLocationRules supplies the
 * location-specific answers about resetting sync state, deleting local copies and rewriting a
 * remote record.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.events.EventBus
import app.cydalio.view.SyncInfo as SyncStatus
import sync.SyncFetcher.Callback as TeamDataSource
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Location
import net.cydalio.models.remoteModels.RemoteLocation

import org.joda.time.DateTime

internal class LocationRepository(
        database: Database,
        locationDao: Dao<Location, UUID>,
        remoteLocationDao: RemoteModelDao<RemoteLocation, UUID>,
        lastSyncedAtDao: LastSyncedAtDao,
        syncableProjectDao: SyncableProjectDao,
        private val eventBus: EventBus
        ) : sync.SyncSource<Location, RemoteLocation>, TeamDataSource<Location, RemoteLocation> {

    /**
     * Created once per repository; it receives the same event bus this class keeps, and a new
     * rules instance is its only location-specific input.
     */
    private val delegate: TeamDataSource<Location, RemoteLocation> =
            SyncedModelRepository.create<Location, RemoteLocation>(
                    database,
                    locationDao,
                    remoteLocationDao,
                    lastSyncedAtDao,
                    syncableProjectDao,
                    LastSyncedAt.Table.LOCATIONS,
                    eventBus,
                    LocationRepository.RemoteLocationRules()
            )

    override fun resetProject(forProjectId: UUID)
            = delegate.resetProject(forProjectId)

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<Location, RemoteLocation>)
            = delegate.persistFromRemote(newDataFromRemote)

    override fun getLastSyncedAt(projectId: UUID): DateTime?
            = delegate.getLastSyncedAt(projectId)

    override fun getSyncState(forProjectId: UUID): SyncStatus
            = delegate.getSyncState(forProjectId)

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<Location>)
            = delegate.handleRemoteData(newDataFromRemote)

    /**
     * findById and findRemoteModel give the same result, since the former routes through the
     * latter, which asks the delegate.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID): RemoteLocation?
            = delegate.findRemoteModel(remoteModelId)

    override fun findTopPersistedApiCall(): RemoteLocation?
            = delegate.findTopPersistedApiCall()

    /** Convenience class for mapping/marking locations for deletion/reset when set. */
    private class RemoteLocationRules : ModelCurationSync.RemoteDataCallback<RemoteLocation> {

        // Only records whose apiEvent is GET ask for a sync-state reset; every other event answers
        // false.
        override fun shouldResetSyncState(remoteModel: RemoteLocation): Boolean
                = remoteModel.apiEvent == RemoteLocation.ApiEvent.GET

        // Every remote location answers true, whatever its event.
        override fun shouldDeleteLocal(remoteModel: RemoteLocation): Boolean = true

        // Returns a copy with a new random id, the event forced to GET and the JSON payload
        // cleared, while other fields such as the location and project ids carry over. The copy
        // therefore answers true to shouldResetSyncState.
        override fun resolveRemoteModel(remoteModel: RemoteLocation): RemoteLocation =
                remoteModel.copy(
                        id = UUID.randomUUID(),
                        apiEvent = RemoteLocation.ApiEvent.GET,
                        jsonString = null
                )
    }

}
