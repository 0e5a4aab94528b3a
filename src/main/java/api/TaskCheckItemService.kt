/*
 * Declares Retrofit calls to list, get, create, update and delete task check items in a project.
 * Only creation is addressed under a task. Get, update and delete use the project-level path with
 * just the check item ID, so the task ID is needed only when adding an item. Create and update
 * send a JsonString body.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.TaskCheckItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskCheckItemService {
    /**
     * This call lists check items for the whole project, not for one task, using the shared sync
     * parameters.
     */
    @GET("/projects/{project_id}/task_check_items")
    @Backoff
    fun listTaskCheckItems(@Path("project_id") projectId: UUID,
                           @Query("last_synced_at") lastSyncedAtIso8601: String,
                           @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskCheckItem>>

    /**
     * The item is located without its task ID, unlike the corresponding call in the task attribute
     * service.
     */
    @PATCH("/projects/{project_id}/task_check_items/{task_check_item_id}")
    @Backoff
    fun updateTaskCheckItem(@Path("project_id")
                            projectId: UUID,
                            @Path("task_check_item_id")
                            taskCheckItemId: UUID,
                            @Body body: JsonString): Call<TaskCheckItem>

    @GET("/projects/{project_id}/task_check_items/{task_check_item_id}")
    @Backoff
    fun getTaskCheckItem(@Path("project_id") projectId: UUID,
                         @Path("task_check_item_id") taskCheckItemId: UUID): Call<TaskCheckItem>

    /**
     * Here the task ID in the path decides which task the new check item belongs to.
     */
    @POST("/projects/{project_id}/tasks/{task_id}/task_check_items")
    @Backoff
    fun createTaskCheckItem(@Path("project_id")
                            projectId: UUID,
                            @Path("task_id")
                            taskId: UUID,
                            @Body body: JsonString): Call<TaskCheckItem>

    /**
     * Returns Call<Void>, so the response body is discarded and the status code shows the result.
     */
    @DELETE("/projects/{project_id}/task_check_items/{task_check_item_id}")
    @Backoff
    fun deleteTaskCheckItem(@Path("project_id") projectId: UUID,
                            @Path("task_check_item_id") taskCheckItemId: UUID): Call<Void>
}
