/*
 * Supplies a location fetcher whenever it is invoked. The factory receives the LOCATIONS
 * last-synced table, a LocationsFetcher over the app module's LocationService, and the registry's
 * locationMapper.
 */
package app.sync3

import api.LocationService
import app.sync.ModelRegistry
import app.sync.fetch.ProjectListFetcher
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Location
import retrofit2.Call
import java.util.UUID

class LocationStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  ProjectListFetcher<Location> {
  override fun invoke(): ProjectListFetcher<Location> {
    // getService is called again on every invoke, and this provider keeps no instance between
    // calls.
    return fetcherFactory.createProjectFetcher(
      LastSyncedAt.Table.LOCATIONS,
      LocationsFetcher(
        appModule.apiEndPointsProvider.getService(LocationService::class.java)
      ),
      modelRegistry.locationMapper
    )
  }

  class LocationsFetcher(
    val receiver: LocationService
  ) : (UUID, String, Boolean) -> Call<List<Location>> {
    override fun invoke(
      projectId1: UUID,
      timestamp: String,
      includeBeta: Boolean
    ): Call<List<Location>> {
      // The Call is returned unexecuted, so no request is sent until the caller runs execute or
      // enqueue.
      return receiver.getLocations(projectId1, timestamp, includeBeta)
    }
  }
}
