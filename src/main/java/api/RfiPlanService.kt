package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.RfiPlan
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Read-only sync of the plans linked to a project's RFIs.
 */
interface RfiPlanService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/rfi_plans")
    fun getRfiPlans(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<RfiPlan>>
}
