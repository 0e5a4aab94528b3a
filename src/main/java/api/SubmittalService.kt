package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.Submittal
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Read-only Retrofit API for submittals.
 */
interface SubmittalService {
    /**
     * The server filters by last_synced_at, and the caller supplies an ISO 8601 string together
     * with the first-sync flag.
     */
    @GET("/projects/{project_id}/submittals")
    @Backoff
    fun listSubmittals(@Path("project_id") projectId: UUID,
                     @Query("last_synced_at") lastSyncedAtIso8601: String,
                     @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<Submittal>>
}
