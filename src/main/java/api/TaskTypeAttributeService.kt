/*
 * Declares a read-only Retrofit call that lists a project's task type attributes. It sends the
 * last sync time and the first-sync flag, and builds a Call that runs only when executed.
 */
package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.TaskTypeAttribute
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskTypeAttributeService {
    @GET("/projects/{project_id}/task_type_attributes")
    @Backoff
    fun listTaskTypeAttributes(@Path("project_id") projectId: UUID,
                     @Query("last_synced_at") lastSyncedAtIso8601: String,
                     @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskTypeAttribute>>
}
