/*
 * Declares Retrofit calls to get, list, create, update and delete bubbles in a project. Get, list,
 * update and delete address bubbles through the project-level bubbles path. Creation is posted
 * under a task instead, so callers need the task ID to create a bubble but never afterwards.
 * Update and create send a JsonString body, and delete returns Call<Void>.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.Bubble
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BubbleService {
    @DELETE("/projects/{project_id}/bubbles/{bubble_id}")
    @Backoff
    fun deleteBubble(@Path("project_id") projectId: UUID,
                         @Path("bubble_id") bubbleId: UUID): Call<Void>

    @PATCH("/projects/{project_id}/bubbles/{bubble_id}")
    @Backoff
    fun updateBubble(@Path("project_id") projectId: UUID,
                         @Path("bubble_id") bubbleId: UUID,
                         @Body
                         body: JsonString
    ): Call<Bubble>

    /**
     * The task ID sits in the URL, so the bubble is tied to that task by its address rather than
     * only by the body.
     */
    @POST("/projects/{project_id}/tasks/{task_id}/bubbles")
    @Backoff
    fun createTaskBubble(@Path("project_id")
                         projectId: UUID,
                         @Path("task_id")
                         taskId: UUID,
                         @Body
                         body: JsonString
    ): Call<Bubble>

    /**
     * Retrofit sends the Boolean flag as the text true or false. The sync time string is
     * URL-encoded but otherwise sent exactly as the caller supplies it.
     */
    @GET("/projects/{project_id}/bubbles")
    @Backoff
    fun listBubbles(@Path("project_id")
                    projectId: UUID,
                    @Query("last_synced_at")
                    lastSyncedAtIso8601: String,
                    @Query("is_first_sync_complete")
                    isFirstSyncComplete: Boolean): Call<List<Bubble>>

    @GET("/projects/{project_id}/bubbles/{bubble_id}")
    @Backoff
    fun getBubble(@Path("project_id")
                    projectId: UUID,
                    @Path("bubble_id")
                    bubbleId: UUID): Call<Bubble>
}
