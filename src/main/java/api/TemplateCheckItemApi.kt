/*
 * Read-only Retrofit endpoint that lists a project's template check items. The caller supplies the
 * last sync time as a string, sent unchanged apart from URL encoding, plus the first-sync flag.
 */
package api

import app.network.Backoff
import net.cydalio.models.TemplateCheckItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TemplateCheckItemApi {
     @GET("/projects/{project_id}/template_check_items") @Backoff
     fun listTemplateCheckItems(
             @Path("project_id") pid: UUID,
             @Query("last_synced_at") iso8601LastSyncedAt: String,
             @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
     ): Call<List<TemplateCheckItem>>

 }
