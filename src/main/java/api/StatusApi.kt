/*
 * Declares a single read endpoint that lists statuses for a project, taking the sync timestamp
 * string and the first-sync flag as query parameters. Its @Backoff mark gives it the Authorization
 * header.
 */
package api

import net.cydalio.models.Status
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface StatusApi {

    @Backoff
    @GET("/projects/{project_id}/statuses")
    fun getStatuses(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Status>>
}
