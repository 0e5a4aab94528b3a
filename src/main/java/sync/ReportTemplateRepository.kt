/*
 * Syncs report templates: deleteById turns a found RemoteReportTemplate into a generate-report
 * request and hands the body-less result to the callback to persist. Template lists are fetched
 * through the SyncFetcher base via fetchFunction, but only for users whose project role is not
 * follower. That role is read from a database cache and filled from the project-user DAO on a
 * miss.
 */
package sync

import api.ReportTemplateService
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import java.util.UUID
import kotlin.jvm.functions.Function3
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.ReportTemplate
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isNotFollower
import net.cydalio.models.remoteModels.RemoteReportTemplate
import retrofit2.Call

class ReportTemplateRepository(private val deps: AppDependencies, callback: ReportTemplateRepository.Callback): SyncFetcher<ReportTemplate, RemoteReportTemplate, ReportTemplateRepository.Callback>(deps, callback) {
    interface Callback: ProjectRemoteDataHandler<ReportTemplate>, SyncFetcher.Callback<ReportTemplate, RemoteReportTemplate>, RemoteDataObserver<ReportTemplate, RemoteReportTemplate>

    private val reportTemplateApi: ReportTemplateService = super.getService(ReportTemplateService::class)
    private val dispatcher = ApiCallHelper(dateTimeFormatter)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        /**
         * Throws on a null project id; otherwise the callback resets that project's data.
         */
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // A found record is sent as a generate-report request and the result persisted; an unknown
        // id does nothing.
        callback.findRemoteModel(remoteModelId)
            ?.also {callback.persistFromRemote(updateTemplate(it))}
    }

    private fun updateTemplate(remoteReportTemplate: RemoteReportTemplate): SyncResult.RemoteModelResult<ReportTemplate, RemoteReportTemplate> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<ReportTemplate, RemoteReportTemplate>(remoteReportTemplate)
            val call = WrappedApiCall<Void>(remoteReportTemplate) { reportTemplateApi.generateReport(
                    remoteReportTemplate.projectId, remoteReportTemplate.reportTemplateId, JsonString(remoteReportTemplate.jsonString!!)
            )
            }
            // generateReport returns no body, so EmptyResultMapper yields a null payload; the
            // handler runs directly rather than through the helper's execute.
            ApiCallHandler(this.formatter, call, EmptyResultMapper<ReportTemplate, RemoteReportTemplate>(remoteReportTemplate), errorHandler).execute()
        }
    }

    /**
     * The cached role wins unless it is UNKNOWN; otherwise the DAO result is cached via setRole.
     * If the DAO is null or finds nothing, UNKNOWN is returned and nothing is cached, so the
     * lookup repeats on the next call.
     */
    private fun getUserRole(projectId: UUID) = deps.database
            .getRole(projectId)
            .takeUnless { it == ProjectUserRole.UNKNOWN }
            ?: deps.projectUserDao
                ?.findUserRole(projectId, userId)
                ?.also { deps.database.setRole(projectId,it) }
    ?: ProjectUserRole.UNKNOWN

    /**
     * Followers skip the base check and get (false, 0).
     */
    override fun fetchPendingState(idOfProjectThisMayBelongTo: UUID?): Pair<Boolean, Int> {
        val role = getUserRole(idOfProjectThisMayBelongTo!!)
        return if (role.isNotFollower()) super.fetchPendingState(idOfProjectThisMayBelongTo) else Pair(false, 0)
    }

    override val fetchFunction: (UUID, String, Boolean) -> Call<List<ReportTemplate>>
        get() = reportTemplateApi::getReportTemplates
}
