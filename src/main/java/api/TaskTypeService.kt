/*
 * Declares a read-only Retrofit call that lists a project's task types. It sends the sync time
 * string and the first-sync flag as query parameters.
 */
package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.TaskType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskTypeService {
    @GET("/projects/{project_id}/task_types")
    @Backoff
    fun listTaskTypes(@Path("project_id") projectId: UUID,
                        @Query("last_synced_at") lastSyncedAtIso8601: String,
                        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskType>>
}
