/*
 * Declares a Retrofit call that lists a project's building information models, sending the last
 * sync time and the first-sync flag as query parameters.
 */
package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.Bim
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BimService {
    @GET("/projects/{project_id}/building_information_models")
    @Backoff
    fun listBims(@Path("project_id") projectId: UUID,
                @Query("last_synced_at") lastSyncedAtIso8601: String,
                @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<Bim>>
}
