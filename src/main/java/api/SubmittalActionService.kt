package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.SubmittalAction
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Read-only Retrofit API for submittal actions, fetched in the same incremental way as the other
 * project lists.
 */
interface SubmittalActionService {
    /**
     * The lastSyncedAtIso8601 parameter is passed through as a string, so the caller must format
     * it as ISO 8601.
     */
    @GET("/projects/{project_id}/selranex_actions")
    @Backoff
    fun listSubmittalActions(@Path("project_id") projectId: UUID,
                     @Query("last_synced_at") lastSyncedAtIso8601: String,
                     @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<SubmittalAction>>
}
