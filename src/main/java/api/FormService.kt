package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.Form
import net.cydalio.app.networking.jsonModels.FormExportRequest
import net.cydalio.models.lib.PdfExportResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

/**
 * Retrofit service for a project's forms (the calls FormApiDelegate makes).
 */
interface FormService {
    @POST("/projects/{project_id}/forms")
    @Backoff
    fun postForm(@Path("project_id") projectId: UUID, @Body body: JsonString): Call<Form>

    @PATCH("/projects/{project_id}/forms/{form_id}")
    @Backoff
    fun updateForm(@Path("project_id") projectId: UUID, @Path("form_id") formId: UUID, @Body body: JsonString): Call<Form>

    @GET("/projects/{project_id}/forms")
    @Backoff
    fun getForms(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<Form>>

    @DELETE("/projects/{project_id}/forms/{form_id}")
    @Backoff
    fun deleteForm(@Path("project_id") projectId: UUID, @Path("form_id") formId: UUID): Call<Void>

    @GET("/projects/{project_id}/forms/{form_id}")
    @Backoff
    fun getForm(@Path("project_id") projectId: UUID, @Path("form_id") formId: UUID): Call<Form>

    @POST("/projects/{project_id}/forms/{form_id}/export")
    @Backoff
    fun exportForm(
        @Path("project_id") projectId: UUID,
        @Path("form_id") formId: UUID,
        @Body req: FormExportRequest
    ): Call<PdfExportResponse>
}
