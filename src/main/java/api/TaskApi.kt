/*
 * Retrofit endpoints for a project's tasks: delete, fetch, restore, PDF export, list since the
 * last sync, patch and create. Reads and writes return TaskWithUserIds. Export posts a typed
 * TaskExportRequest and returns a PdfExportResponse. Update adds a Boolean request header
 * alongside its JsonString body, and each method returns an unexecuted Call that runs once.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.app.networking.jsonModels.TaskExportRequest
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.models.lib.PdfExportResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TaskApi {
    /**
     * The result type is Void?, so the body is ignored and the caller checks only the status.
     */
    @DELETE("/projects/{project_id}/tasks/{task_id}")
    @Backoff
    fun deleteTask(
        @Path("project_id") projectId: UUID,
        @Path("task_id") id: UUID
    ): Call<Void?>

    @GET("/projects/{project_id}/tasks/{task_id}")
    @Backoff
    fun getTask(
        @Path("project_id") projectId: UUID,
        @Path("task_id") id: UUID
    ): Call<TaskWithUserIds>

    /**
     * Restore is a PUT to a /restore sub-path of the task, and it returns the task as the server
     * sends it back.
     */
    @PUT("/projects/{project_id}/tasks/{task_id}/restore")
    @Backoff
    fun restoreTask(
        @Path("project_id") projectId: UUID,
        @Path("task_id") taskId: UUID
    ): Call<TaskWithUserIds>

    @POST("/projects/{project_id}/tasks/{task_id}/export") @Backoff
    fun exportTask(
            @Path("project_id") projectId: UUID,
            @Path("task_id") taskId: UUID,
            @Body req: TaskExportRequest
    ): Call<PdfExportResponse>

    @GET("/projects/{project_id}/tasks")
    @Backoff
    fun listTasks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<TaskWithUserIds>>

    /**
     * isSystemGenerated is non-null, so Retrofit writes it into the named header as true or false
     * on every update.
     */
    @PATCH("/projects/{project_id}/tasks/{task_id}")
    @Backoff
    fun updateTask(
        @Header("Cydalio-System-Generated") isSystemGenerated: Boolean,
        @Path("project_id") projectId: UUID,
        @Path("task_id") taskId: UUID,
        @Body body: JsonString
    ): Call<TaskWithUserIds>

    @POST("/projects/{project_id}/tasks")
    @Backoff
    fun createTask(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<TaskWithUserIds>
}
