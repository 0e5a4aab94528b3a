/*
 * Supplies the fetcher for the project list, which is not scoped to a single project. It uses the
 * factory's non-project variant keyed by the PROJECTS kind, with a ProjectsWithUserInfoFetcher and
 * the registry's formSectionRecordInputFactory, and returns a RegionalListFetcher.
 */
package app.sync3

import api.ProjectService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

class ProjectStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<ProjectWithUserInfo> {
  override fun invoke(): RegionalListFetcher<ProjectWithUserInfo> {
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.PROJECTS,
      ProjectsWithUserInfoFetcher(
        appModule.apiEndPointsProvider.getService(ProjectService::class.java)
      ),
      modelRegistry.formSectionRecordInputFactory
    )
  }

  class ProjectsWithUserInfoFetcher(
    private val receiver: ProjectService
  ) : (String, TargetBackend, Boolean) -> Call<List<ProjectWithUserInfo>> {
    /**
     * A TargetBackend region takes the place of a project id, so requests vary by region rather
     * than by project. The values pass to getProjectsWithUserInfo in order.
     */
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<ProjectWithUserInfo>> {
      return receiver.getProjectsWithUserInfo(timestamp, region, includeBeta)
    }
  }
}
