/*
 * Declares the Retrofit endpoints for form sections in a project: create, read, update and delete
 * of one section, plus a list call used for sync. Each method only builds a Call, and nothing is
 * sent until the caller executes or enqueues it. Every path starts with a slash, so Retrofit
 * resolves it against the host root rather than under any path in the base URL.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSection
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionApi {
    @Backoff
    @PATCH("/projects/{project_id}/form_sections/{form_section_id}")
    fun updateFormSection(
        @Path("project_id") projectId: UUID,
        @Path("form_section_id") formSectionId: UUID,
        @Body body: JsonString
    ): Call<FormSection>

    @Backoff
    @POST("/projects/{project_id}/form_sections")
    fun createFormSection(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<FormSection>

    /**
     * Call<Void> discards any response body, so success can be judged only from the status code.
     */
    @Backoff
    @DELETE("/projects/{project_id}/form_sections/{form_section_id}")
    fun deleteFormSection(
        @Path("project_id") projectId: UUID,
        @Path("form_section_id") formSectionId: UUID
    ): Call<Void>

    @Backoff
    @GET("/projects/{project_id}/form_sections/{form_section_id}")
    fun getFormSection(
        @Path("project_id") projectId: UUID,
        @Path("form_section_id") formSectionId: UUID
    ): Call<FormSection>

    /**
     * Retrofit does no date formatting here and only percent-encodes the value, so the caller must
     * pass an already formatted ISO 8601 string.
     */
    @Backoff
    @GET("/projects/{project_id}/form_sections")
    fun listFormSections(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormSection>>
}
