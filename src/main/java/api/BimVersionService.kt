/*
 * Declares a Retrofit call that lists a project's building information model versions. It sends
 * the last sync time and the first-sync flag as query parameters, and nothing is sent until the
 * returned Call is executed or enqueued.
 */
package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.BimVersion
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BimVersionService {
    @GET("/projects/{project_id}/building_information_model_versions")
    @Backoff
    fun listBimVersions(@Path("project_id") projectId: UUID,
                @Query("last_synced_at") lastSyncedAtIso8601: String,
                @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<BimVersion>>
}
