/*
 * Declares the Retrofit endpoints for RFIs in a project: list, single read, create, patch, delete
 * and a separate reassign action. All methods are marked @Backoff, so AuthInterceptor adds the
 * Authorization header, and each returns a Call that runs only when it is executed or enqueued.
 */
package api

import net.cydalio.models.Rfi
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface RfiApi {

    @Backoff
    @GET("/projects/{project_id}/rfis")
    fun getRfis(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Rfi>>

    @Backoff
    @GET("/projects/{project_id}/rfis/{rfi_id}")
    fun getRfi(
        @Path("project_id") projectId: UUID,
        @Path("rfi_id") rfiId: UUID,
    ): Call<Rfi>

    @Backoff
    @DELETE("/projects/{project_id}/rfis/{rfi_id}")
    fun deleteRfi(
        @Path("project_id") projectId: UUID,
        @Path("rfi_id") rfiId: UUID,
    ): Call<Void>

    /**
     * Reassign is its own PATCH on the /reassign sub-path with a JsonString body, separate from
     * the general updateRfi patch below. Both decode the response as an Rfi.
     */
    @Backoff
    @PATCH("/projects/{project_id}/rfis/{rfi_id}/reassign")
    fun reassignRfi(
        @Path("project_id") projectId: UUID,
        @Path("rfi_id") rfiId: UUID,
        @Body body: JsonString,
    ): Call<Rfi>

    @Backoff
    @PATCH("/projects/{project_id}/rfis/{rfi_id}")
    fun updateRfi(
        @Path("project_id") projectId: UUID,
        @Path("rfi_id") rfiId: UUID,
        @Body body: JsonString,
    ): Call<Rfi>

    @Backoff
    @POST("/projects/{project_id}/rfis")
    fun createRfi(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<Rfi>
}
