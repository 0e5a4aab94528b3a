/*
 * Read-only Retrofit endpoint that lists a project's form data types, sending the last sync time
 * and the first-sync flag as query parameters; Retrofit writes the Boolean as true or false.
 */
package api

import app.network.Backoff
import net.cydalio.models.FormDataType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FormDataTypeApi {
    @GET("/projects/{project_id}/data_types") @Backoff
    fun listFormDataTypes(
            @Path("project_id") projectId: UUID,
            @Query("last_synced_at") lastSyncedAtIso8601: String,
            @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FormDataType>>
}
