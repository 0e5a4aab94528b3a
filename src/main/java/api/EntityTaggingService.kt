/*
 * Declares Retrofit calls to get, list, create and delete entity taggings in a project, all under
 * the project-level entity_taggings path. Creation sends a JsonString body. No update call is
 * declared, so a tagging can be removed and re-created but not patched through this interface.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.EntityTagging
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EntityTaggingService {
    @GET("/projects/{project_id}/entity_taggings/{entity_tagging_id}")
    @Backoff
    fun getEntityTagging(@Path("project_id") projectId: UUID,
                     @Path("entity_tagging_id") entityTaggingId: UUID): Call<EntityTagging>

    @GET("/projects/{project_id}/entity_taggings")
    @Backoff
    fun listEntityTaggings(@Path("project_id") projectId: UUID,
                       @Query("last_synced_at") lastSyncedAtIso8601: String,
                       @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<EntityTagging>>

    /**
     * Returns Call<Void>, so only the response status reports whether the tagging was deleted.
     */
    @DELETE("/projects/{project_id}/entity_taggings/{entity_tagging_id}")
    @Backoff
    fun deleteEntityTagging(@Path("project_id") projectId: UUID,
                        @Path("entity_tagging_id") entityTaggingId: UUID): Call<Void>

    /**
     * Unlike the bubble and task services, creation here needs only the project ID, because the
     * tagging is posted to the same collection that list uses.
     */
    @POST("/projects/{project_id}/entity_taggings")
    @Backoff
    fun createEntityTagging(@Path("project_id")
                        projectId: UUID,
                        @Body body: JsonString): Call<EntityTagging>
}
