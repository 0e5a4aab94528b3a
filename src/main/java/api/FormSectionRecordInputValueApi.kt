/*
 * Retrofit endpoints for form section record input values within a project: create, update,
 * delete, fetch and list since the last sync. Writes send a JsonString body and get back the
 * stored FormSectionRecordInputValue. The list call passes the last sync time and the first-sync
 * flag as query parameters.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormSectionRecordInputValue
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormSectionRecordInputValueApi {
     @POST("/projects/{project_id}/form_section_record_input_values") @Backoff
     fun createFormSectionRecordInputValue(
             @Path("project_id") pid: UUID,
             @Body createRequestBody: JsonString
     ): Call<FormSectionRecordInputValue>

     @PATCH("/projects/{project_id}/form_section_record_input_values/{form_section_record_input_value_id}") @Backoff
     fun updateFormSectionRecordInputValue(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_value_id") id: UUID,
             @Body updateRequestBody: JsonString
     ): Call<FormSectionRecordInputValue>

     @DELETE("/projects/{project_id}/form_section_record_input_values/{form_section_record_input_value_id}") @Backoff
     fun deleteFormSectionRecordInputValue(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_value_id") id: UUID
     ): Call<Void>

     @GET("/projects/{project_id}/form_section_record_input_values/{form_section_record_input_value_id}") @Backoff
     fun getFormSectionRecordInputValue(
             @Path("project_id") pid: UUID,
             @Path("form_section_record_input_value_id") id: UUID
     ): Call<FormSectionRecordInputValue>

     /**
      * Retrofit writes the Boolean query value as true or false. Neither parameter is nullable, so
      * every list request carries both query values.
      */
     @GET("/projects/{project_id}/form_section_record_input_values") @Backoff
     fun listFormSectionRecordInputValues(
             @Path("project_id") pid: UUID,
             @Query("last_synced_at") iso8601LastSyncedAt: String,
             @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
     ): Call<List<FormSectionRecordInputValue>>
 }
