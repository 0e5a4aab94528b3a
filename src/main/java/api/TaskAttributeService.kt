/*
 * Declares Retrofit calls to list, get, create, update and delete task attributes. Listing is
 * project-wide, while all four single-record calls are nested under the parent task. A caller
 * therefore needs both the task ID and the attribute ID for any per-attribute call. Create and
 * update send a JsonString body.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.TaskAttribute
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskAttributeService {
    /**
     * Among this interface's methods, only this one needs no task ID; it returns a project's
     * attributes across all tasks.
     */
    @GET("/projects/{project_id}/task_attributes")
    @Backoff
    fun listTaskAttributes(@Path("project_id") projectId: UUID,
                       @Query("last_synced_at") lastSyncedAtIso8601: String,
                       @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskAttribute>>

    /**
     * The attribute is located by project, task and attribute ID, and the method returns
     * Call<Void>, so success is read from the status code.
     */
    @DELETE("/projects/{project_id}/tasks/{task_id}/task_attributes/{task_attribute_id}")
    @Backoff
    fun deleteTaskAttribute(@Path("project_id") projectId: UUID,
                        @Path("task_id") taskId: UUID,
                        @Path("task_attribute_id") taskAttributeId: UUID): Call<Void>

    /**
     * The new attribute is posted under its task's path, so the task ID decides which task the
     * attribute belongs to.
     */
    @POST("/projects/{project_id}/tasks/{task_id}/task_attributes")
    @Backoff
    fun createTaskAttribute(@Path("project_id")
                        projectId: UUID,
                        @Path("task_id")
                        taskId: UUID,
                        @Body body: JsonString): Call<TaskAttribute>

    @GET("/projects/{project_id}/tasks/{task_id}/task_attributes/{task_attribute_id}")
    @Backoff
    fun getTaskAttribute(@Path("project_id") projectId: UUID,
                     @Path("task_id") taskId: UUID,
                     @Path("task_attribute_id") taskAttributeId: UUID): Call<TaskAttribute>

    /**
     * The attribute's task ID has to match the one in the URL path, since the server locates the
     * record through all three IDs.
     */
    @PATCH("/projects/{project_id}/tasks/{task_id}/task_attributes/{task_attribute_id}")
    @Backoff
    fun updateTaskAttribute(@Path("project_id")
                        projectId: UUID,
                        @Path("task_id")
                        taskId: UUID,
                        @Path("task_attribute_id")
                        taskAttributeId: UUID,
                        @Body body: JsonString): Call<TaskAttribute>
}
