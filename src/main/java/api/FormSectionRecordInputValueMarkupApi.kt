/*
 * Retrofit endpoints for the markups on form section record input values in a project: list since
 * the last sync, fetch by id, create, patch and delete. Every method is marked @Backoff and
 * returns a Call that sends nothing until the caller executes or enqueues it.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSectionRecordInputValueMarkup
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionRecordInputValueMarkupApi {

    @GET("/projects/{project_id}/form_section_record_input_value_markups") @Backoff
    fun listMarkups(
        @Path("project_id") pid: UUID,
        @Query("last_synced_at") iso8601LastSyncedAt: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormSectionRecordInputValueMarkup>>

    @GET("/projects/{project_id}/form_section_record_input_value_markups/{markup_id}") @Backoff
    fun getMarkup(
        @Path("project_id") pid: UUID,
        @Path("markup_id") id: UUID
    ): Call<FormSectionRecordInputValueMarkup>

    @POST("/projects/{project_id}/form_section_record_input_value_markups") @Backoff
    fun createMarkup(
        @Path("project_id") pid: UUID,
        @Body createRequestBody: JsonString
    ): Call<FormSectionRecordInputValueMarkup>

    @PATCH("/projects/{project_id}/form_section_record_input_value_markups/{markup_id}") @Backoff
    fun updateMarkup(
        @Path("project_id") pid: UUID,
        @Path("markup_id") id: UUID,
        @Body updateRequestBody: JsonString
    ): Call<FormSectionRecordInputValueMarkup>

    /**
     * Delete yields Call<Void>, so success is read from the status code, not from a body.
     */
    @DELETE("/projects/{project_id}/form_section_record_input_value_markups/{markup_id}") @Backoff
    fun deleteMarkup(
        @Path("project_id") pid: UUID,
        @Path("markup_id") id: UUID
    ): Call<Void>
}
