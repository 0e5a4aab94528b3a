/*
 * Declares Retrofit calls to get, list, create and delete task-user records under the
 * project-level tasks_users path. Creation sends a JsonString body, and no update call is
 * declared.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.TaskUser
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskUserService {
    @GET("/projects/{project_id}/tasks_users/{task_user_id}")
    @Backoff
    fun getTaskUser(@Path("project_id") projectId: UUID,
                    @Path("task_user_id") taskUserId: UUID): Call<TaskUser>

    @DELETE("/projects/{project_id}/tasks_users/{task_user_id}")
    @Backoff
    fun deleteTaskUser(@Path("project_id") projectId: UUID,
                       @Path("task_user_id") taskUserId: UUID): Call<Void>

    /**
     * Creation needs only the project ID, so the task and user being linked are identified in the
     * JSON body rather than the URL.
     */
    @POST("/projects/{project_id}/tasks_users")
    @Backoff
    fun createTaskUser(@Path("project_id")
                       projectId: UUID,
                       @Body body: JsonString): Call<TaskUser>

    @GET("/projects/{project_id}/tasks_users")
    @Backoff
    fun listTaskUsers(@Path("project_id") projectId: UUID,
                      @Query("last_synced_at") lastSyncedAtIso8601: String,
                      @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskUser>>
}
