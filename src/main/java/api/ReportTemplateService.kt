package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.ReportTemplate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for a project's report templates: incremental listing, and generating a report
 * from one of them.
 */
interface ReportTemplateService {
    @Backoff
    @GET("/projects/{project_id}/report_templates")
    fun getReportTemplates(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<ReportTemplate>>

    /**
     * The body (e.g. the recipients) is prebuilt JSON; the report is sent by the server, so the
     * response has no body.
     */
    @Backoff
    @POST("/projects/{project_id}/report_templates/{report_template_id}/generate")
    fun generateReport(
        @Path("project_id") projectId: UUID,
        @Path("report_template_id") reportTemplateId: UUID,
        @Body body: JsonString
    ): Call<Void>
}
