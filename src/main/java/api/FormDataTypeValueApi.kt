/*
 * Retrofit endpoints for the data type values of one project: patch, list, create, delete and
 * fetch by id. Create and update send a JsonString body and return the server's FormDataTypeValue.
 * Delete returns Call<Void>, so only the response status matters.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.FormDataTypeValue
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormDataTypeValueApi {
    /**
     * The leading slash makes this path absolute, so Retrofit drops any path segment in the base
     * URL. The same holds for every path in this interface.
     */
    @PATCH("/projects/{project_id}/data_type_values/{form_data_type_value_id}") @Backoff
    fun updateFormDataTypeValue(
            @Path("project_id") projectId: UUID,
            @Path("form_data_type_value_id") formDataTypeValueId: UUID,
            @Body body: JsonString
    ): Call<FormDataTypeValue>

    /**
     * Retrofit sends lastSyncedAtIso8601 as given, only URL-encoded, so the caller is responsible
     * for its format.
     */
    @GET("/projects/{project_id}/data_type_values") @Backoff
    fun listFormDataTypeValues(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormDataTypeValue>>

    @POST("/projects/{project_id}/data_type_values") @Backoff
    fun createFormDataTypeValue(
            @Path("project_id") projectId: UUID,
            @Body body: JsonString
    ): Call<FormDataTypeValue>

    @DELETE("/projects/{project_id}/data_type_values/{form_data_type_value_id}") @Backoff
    fun deleteFormDataTypeValue(
            @Path("project_id") projectId: UUID,
            @Path("form_data_type_value_id") id: UUID
    ): Call<Void>

    @GET("/projects/{project_id}/data_type_values/{form_data_type_value_id}") @Backoff
    fun getFormDataTypeValue(
            @Path("project_id") projectId: UUID,
            @Path("form_data_type_value_id") id: UUID
    ): Call<FormDataTypeValue>
}
