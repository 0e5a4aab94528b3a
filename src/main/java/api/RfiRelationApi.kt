/*
 * Declares the one read endpoint for RFI relations in a project, a list query taking
 * last_synced_at and is_first_sync_complete. Its @Backoff mark gives it the Authorization header.
 */
package api

import net.cydalio.models.RfiRelation
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface RfiRelationApi {

    @Backoff
    @GET("/projects/{project_id}/rfi_relations")
    fun getRfiRelations(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<RfiRelation>>
}
