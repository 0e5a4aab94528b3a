/*
 * Retrofit endpoints for the task forms of a project, under the tasks_forms path: delete, patch,
 * create, list since the last sync, and fetch by id. Each method only builds a Call. The caller
 * runs it with execute() or enqueue(), and sending the same request again needs clone().
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.TaskForm
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TaskFormApi {
    @DELETE("/projects/{project_id}/tasks_forms/{task_form_id}")
    @Backoff
    fun deleteTaskForm(
        @Path("project_id") projectId: UUID,
        @Path("task_form_id") id: UUID
    ): Call<Void>

    /**
     * projectId and taskFormId share the UUID type, so the compiler does not check their order at
     * call sites.
     */
    @PATCH("/projects/{project_id}/tasks_forms/{task_form_id}")
    @Backoff
    fun updateTaskForm(
        @Path("project_id") projectId: UUID,
        @Path("task_form_id") taskFormId: UUID,
        @Body body: JsonString
    ): Call<TaskForm>

    @POST("/projects/{project_id}/tasks_forms")
    @Backoff
    fun createTaskForm(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<TaskForm>

    @GET("/projects/{project_id}/tasks_forms") @Backoff
    fun listTaskForms(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<TaskForm>>

    @GET("/projects/{project_id}/tasks_forms/{task_form_id}") @Backoff
    fun getTaskForm(
            @Path("project_id") projectId: UUID,
            @Path("task_form_id") id: UUID
    ): Call<TaskForm>
}
