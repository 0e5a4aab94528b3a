/*
 * Declares the Retrofit endpoints for automatic hyperlinks in a project: list, single read, delete
 * and restore, with no create or update here. Every method is marked @Backoff, so each request
 * carries the Authorization header added by AuthInterceptor.
 */
package api

import net.cydalio.models.AutomaticHyperlink
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface AutomaticHyperlinkApi {
    /**
     * Restore is a PUT on the item's /restore sub-path with no body, and the response is decoded
     * as an AutomaticHyperlink.
     */
    @Backoff
    @PUT("/projects/{project_id}/automatic_hyperlinks/{automatic_hyperlink_id}/restore")
    fun restoreAutomaticHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("automatic_hyperlink_id") automaticHyperlinkId: UUID,
    ): Call<AutomaticHyperlink>

    @Backoff
    @GET("/projects/{project_id}/automatic_hyperlinks")
    fun getAutomaticHyperlinks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<AutomaticHyperlink>>

    @Backoff
    @DELETE("/projects/{project_id}/automatic_hyperlinks/{automatic_hyperlink_id}")
    fun deleteAutomaticHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("automatic_hyperlink_id") automaticHyperlinkId: UUID,
    ): Call<Void>

    @Backoff
    @GET("/projects/{project_id}/automatic_hyperlinks/{automatic_hyperlink_id}")
    fun getAutomaticHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("automatic_hyperlink_id") automaticHyperlinkId: UUID,
    ): Call<AutomaticHyperlink>
}
