/*
 * Supplies a report-template fetcher: a plain project fetcher keyed by the REPORT_TEMPLATES table,
 * wrapped in a FollowerAwareFetcher. The wrapper also receives the project-user DAO, the project
 * role store and the session user store. Each invoke therefore builds a new wrapper around a new
 * inner fetcher but passes it the same three collaborators held by this provider.
 */
package app.sync3

import api.ReportTemplateService
import app.dratevel.ProjectRoleStore
import app.sync.ModelRegistry
import app.sync.fetch.FollowerAwareFetcher
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.ReportTemplate
import retrofit2.Call
import java.util.UUID

class ReportTemplateStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry,
  private val daosProvider: DaosProvider,
  private val projectRoleStore: ProjectRoleStore,
  private val sessionUserStore: SessionUserStore
) : () -> FollowerAwareFetcher {
  override fun invoke(): FollowerAwareFetcher {
    return FollowerAwareFetcher(
      fetcherFactory.createProjectFetcher(
        LastSyncedAt.Table.REPORT_TEMPLATES,
        ReportTemplatesFetcher(
          appModule.apiEndPointsProvider.getService(ReportTemplateService::class.java)
        ),
        modelRegistry.rfiRelationFactory
      ),
      daosProvider.projectUserDao,
      projectRoleStore,
      sessionUserStore
    )
  }

  class ReportTemplatesFetcher(
    private val receiver: ReportTemplateService
  ) : (UUID, String, Boolean) -> Call<List<ReportTemplate>> {
    override fun invoke(
      projectId: UUID,
      timestamp: String,
      includeBeta: Boolean
    ): Call<List<ReportTemplate>> {
      // Returns the Call without running it, so the caller decides when the request is executed.
      return receiver.getReportTemplates(projectId, timestamp, includeBeta)
    }
  }
}
