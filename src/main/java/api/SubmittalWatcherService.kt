package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.SubmittalWatcher
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Read-only Retrofit API for submittal watchers.
 */
interface SubmittalWatcherService {
    /**
     * This is an incremental list call that takes the same last-sync timestamp and first-sync flag
     * as the other list endpoints.
     */
    @GET("/projects/{project_id}/selranex_watchers")
    @Backoff
    fun listSubmittalWatchers(@Path("project_id") projectId: UUID,
                      @Query("last_synced_at") lastSyncedAtIso8601: String,
                      @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<SubmittalWatcher>>
}
