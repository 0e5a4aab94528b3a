/*
 * Declares the Retrofit endpoints for form section records in a project: one call for each
 * single-record operation and a list call filtered by sync state. UUID path arguments are written
 * in their standard hyphenated string form. PATCH and POST send a prebuilt JsonString body, so the
 * caller decides which fields the request carries.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSectionRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionRecordApi {
    /**
     * The response is decoded into a FormSectionRecord. On a non-2xx status Retrofit leaves body()
     * null, and the server's payload is found in errorBody().
     */
    @Backoff
    @PATCH("/projects/{project_id}/form_section_records/{form_section_record_id}")
    fun updateFormSectionRecord(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_id") formSectionRecordId: UUID,
        @Body body: JsonString
    ): Call<FormSectionRecord>

    @Backoff
    @GET("/projects/{project_id}/form_section_records/{form_section_record_id}")
    fun getFormSectionRecord(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_id") formSectionRecordId: UUID
    ): Call<FormSectionRecord>

    @Backoff
    @DELETE("/projects/{project_id}/form_section_records/{form_section_record_id}")
    fun deleteFormSectionRecord(
        @Path("project_id") projectId: UUID,
        @Path("form_section_record_id") formSectionRecordId: UUID
    ): Call<Void>

    @Backoff
    @POST("/projects/{project_id}/form_section_records")
    fun createFormSectionRecord(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<FormSectionRecord>

    /**
     * Both query values are non-null, so every request carries both parameters, and the flag is
     * sent as true or false.
     */
    @Backoff
    @GET("/projects/{project_id}/form_section_records")
    fun listFormSectionRecords(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormSectionRecord>>
}
