/*
 * Retrofit endpoints for a project's form section record inputs, covering list since the last
 * sync, create, update, delete and fetch by id. All five methods carry @Backoff and return an
 * unexecuted Call, which the caller runs with execute() or enqueue(). A Call runs once, so a retry
 * needs clone().
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSectionRecordInput
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionRecordInputApi {

     @GET("/projects/{project_id}/form_section_record_inputs") @Backoff
     fun listFormSectionRecordInputs(
             @Path("project_id") pid: UUID,
             @Query("last_synced_at") iso8601LastSyncedAt: String,
             @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
     ): Call<List<FormSectionRecordInput>>

     @POST("/projects/{project_id}/form_section_record_inputs") @Backoff
     fun createFormSectionRecordInput(
             @Path("project_id") pid: UUID,
             @Body createRequestBody: JsonString
     ): Call<FormSectionRecordInput>

     /**
      * pid and id are both UUIDs, so a positional call that swaps them compiles but targets the
      * wrong record. Named arguments avoid that.
      */
     @PATCH("/projects/{project_id}/form_section_record_inputs/{form_section_record_input_id}") @Backoff
     fun updateFormSectionRecordInput(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_id") id: UUID,
             @Body updateRequestBody: JsonString
     ): Call<FormSectionRecordInput>

     /**
      * With a Void result the response body is not read. Callers learn the outcome from
      * isSuccessful and the status code.
      */
     @DELETE("/projects/{project_id}/form_section_record_inputs/{form_section_record_input_id}") @Backoff
     fun deleteFormSectionRecordInput(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_id") id: UUID
     ): Call<Void>

     @GET("/projects/{project_id}/form_section_record_inputs/{form_section_record_input_id}") @Backoff
     fun getFormSectionRecordInput(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_id") id: UUID
     ): Call<FormSectionRecordInput>
 }
