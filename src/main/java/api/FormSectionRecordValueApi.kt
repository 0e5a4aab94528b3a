/*
 * Declares the Retrofit endpoints for form section record values in a project: a sync list, a
 * single get, create, patch and delete, matching the section and record interfaces. Each method
 * returns a Retrofit Call, so the caller chooses between a blocking execute and an asynchronous
 * enqueue. A Call can run only once unless it is cloned.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSectionRecordValue
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionRecordValueApi {
    /**
     * Unlike the other two form interfaces, the list call here is named get and comes first. Its
     * query contract is the same: the last_synced_at string plus the is_first_sync_complete flag,
     * both always sent.
     */
    @Backoff
    @GET("/projects/{project_id}/form_section_record_values")
    fun getFormSectionRecordValues(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormSectionRecordValue>>

    @Backoff
    @PATCH("/projects/{project_id}/form_section_record_values/{form_section_record_value_id}")
    fun updateFormSectionRecordValue(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_value_id") formSectionRecordValueId: UUID,
        @Body body: JsonString
    ): Call<FormSectionRecordValue>

    @Backoff
    @POST("/projects/{project_id}/form_section_record_values")
    fun createFormSectionRecordValue(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<FormSectionRecordValue>

    @Backoff
    @GET("/projects/{project_id}/form_section_record_values/{form_section_record_value_id}")
    fun getFormSectionRecordValue(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_value_id") formSectionRecordValueId: UUID
    ): Call<FormSectionRecordValue>

    /**
     * The response is Void, so only the status code separates success from failure.
     */
    @Backoff
    @DELETE("/projects/{project_id}/form_section_record_values/{form_section_record_value_id}")
    fun deleteFormSectionRecordValue(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_value_id") formSectionRecordValueId: UUID
    ): Call<Void>
}
