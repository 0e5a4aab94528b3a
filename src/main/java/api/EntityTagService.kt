/*
 * Declares Retrofit calls to get one entity tag, list a project's entity tags for sync, and create
 * a tag from a JsonString body. This service has no update or delete call, so tags can only be
 * read or added through it.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.EntityTag
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EntityTagService {
    @GET("/projects/{project_id}/entity_tags/{entity_tag_id}")
    @Backoff
    fun getEntityTag(@Path("project_id") projectId: UUID,
                      @Path("entity_tag_id") entityTagId: UUID): Call<EntityTag>

    /**
     * Creation posts to the project-level collection, and the created tag is decoded from the
     * response body.
     */
    @POST("/projects/{project_id}/entity_tags")
    @Backoff
    fun createEntityTag(@Path("project_id")
                           projectId: UUID,
                           @Body body: JsonString): Call<EntityTag>

    @GET("/projects/{project_id}/entity_tags")
    @Backoff
    fun listEntityTags(@Path("project_id") projectId: UUID,
                     @Query("last_synced_at") lastSyncedAtIso8601: String,
                     @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<EntityTag>>

}
