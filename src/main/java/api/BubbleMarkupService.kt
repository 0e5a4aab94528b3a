/*
 * Declares Retrofit calls to get, list, create, update and delete bubble markups in a project.
 * Each method only builds a Call, so no request goes out until the caller executes or enqueues it.
 * Update and create send a JsonString body. Creation is addressed under the parent bubble, while
 * every other method uses the project-level markup path.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.BubbleMarkup
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BubbleMarkupService {
    /**
     * The markup is located by both the project ID and the markup ID, and the response body is
     * decoded as the updated BubbleMarkup.
     */
    @PATCH("/projects/{project_id}/bubble_markups/{bubble_markup_id}")
    @Backoff
    fun updateBubbleMarkup(@Path("project_id")
                           projectId: UUID,
                           @Path("bubble_markup_id")
                           bubbleMarkupId: UUID,
                           @Body
                           body: JsonString
    ): Call<BubbleMarkup>

    /**
     * The return type is Call<Void>, so any response body is not decoded and the outcome has to be
     * read from the response status.
     */
    @DELETE("/projects/{project_id}/bubble_markups/{bubble_markup_id}")
    @Backoff
    fun deleteBubbleMarkup(@Path("project_id")
                           projectId: UUID,
                           @Path("bubble_markup_id")
                           bubbleMarkupId: UUID
    ): Call<Void>

    @GET("/projects/{project_id}/bubble_markups/{bubble_markup_id}")
    @Backoff
    fun getBubbleMarkup(@Path("project_id")
                        projectId: UUID,
                        @Path("bubble_markup_id")
                        bubbleMarkupId: UUID): Call<BubbleMarkup>

    /**
     * The last_synced_at text is passed through unchanged apart from Retrofit's URL encoding, so
     * the caller must already have formatted it.
     */
    @GET("/projects/{project_id}/bubble_markups")
    @Backoff
    fun listBubbleMarkups(@Path("project_id")
                          projectId: UUID,
                          @Query("last_synced_at")
                          lastSyncedAtIso8601: String,
                          @Query("is_first_sync_complete")
                          isFirstSyncComplete: Boolean): Call<List<BubbleMarkup>>

    /**
     * The bubble ID must be known before creating, because it is part of the URL, while the new
     * markup itself is read from the response.
     */
    @POST("/projects/{project_id}/bubbles/{bubble_id}/bubble_markups")
    @Backoff
    fun createBubbleMarkup(@Path("project_id")
                           projectId: UUID,
                           @Path("bubble_id")
                           bubbleId: UUID,
                           @Body body: JsonString
    ): Call<BubbleMarkup>
}
