/*
 * Read-only Retrofit endpoint that lists a project's template checklists. The last sync time and
 * the first-sync flag go out as query parameters, and the response is parsed into a List.
 */
package api

import app.network.Backoff
import net.cydalio.models.TemplateChecklist
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TemplateChecklistApi {

    @GET("/projects/{project_id}/template_checklists") @Backoff
    fun listTemplateChecklists(
        @Path("project_id") pid: UUID,
        @Query("last_synced_at") iso8601LastSyncedAt: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<TemplateChecklist>>
}
