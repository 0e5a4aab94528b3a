/*
 * Exposes a single Retrofit list call for RFI tasks under a project. Its @Backoff mark makes
 * AuthInterceptor add the Authorization header, and both sync query values are required.
 */
package api

import net.cydalio.models.RfiTask
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface RfiTaskApi {

    @Backoff
    @GET("/projects/{project_id}/rfi_tasks")
    fun getRfiTasks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<RfiTask>>
}
