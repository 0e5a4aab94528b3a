/*
 * Supplies a sheet-upload fetcher whenever it is invoked. The factory's project fetcher is keyed
 * by the SHEET_UPLOADS last-synced table and gets a SheetUploadsFetcher over the app module's
 * SheetUploadApi plus the registry's pmGroupFactory.
 */
package app.sync3

import api.SheetUploadApi
import app.sync.ModelRegistry
import app.sync.fetch.ProjectListFetcher
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.SheetUpload
import retrofit2.Call
import java.util.UUID

class SheetUploadStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () -> ProjectListFetcher<SheetUpload> {
  override fun invoke(): ProjectListFetcher<SheetUpload> {
    return fetcherFactory.createProjectFetcher(
      LastSyncedAt.Table.SHEET_UPLOADS,
      SheetUploadsFetcher(
        appModule.apiEndPointsProvider.getService(SheetUploadApi::class.java)
      ),
      modelRegistry.pmGroupFactory
    )
  }

  /**
   * Matches the (UUID, String, Boolean) shape the factory expects and holds only the
   * SheetUploadApi it was built with.
   */
  class SheetUploadsFetcher(
    private val receiver: SheetUploadApi
  ) : (UUID, String, Boolean) -> Call<List<SheetUpload>> {
    override fun invoke(
      projectId: UUID,
      timestamp: String,
      includeBeta: Boolean
    ): Call<List<SheetUpload>> {
      return receiver.getSheetUploads(projectId, timestamp, includeBeta)
    }
  }
}
