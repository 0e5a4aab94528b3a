/*
 * Declares the Retrofit endpoints for signatures in a project: create, single and list reads, and
 * delete, with no update call. Every method is marked @Backoff, so AuthInterceptor adds the
 * Authorization header to each request.
 */
package api

import net.cydalio.models.Signature
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface SignatureApi {

    @Backoff
    @POST("/projects/{project_id}/signatures")
    fun createSignature(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<Signature>

    @Backoff
    @GET("/projects/{project_id}/signatures/{signature_id}")
    fun getSignature(
        @Path("project_id") projectId: UUID,
        @Path("signature_id") signatureId: UUID,
    ): Call<Signature>

    @Backoff
    @DELETE("/projects/{project_id}/signatures/{signature_id}")
    fun deleteSignature(
        @Path("project_id") projectId: UUID,
        @Path("signature_id") signatureId: UUID,
    ): Call<Void>

    /**
     * The timestamp is sent exactly as the caller formats it, and Retrofit only URL-encodes it.
     */
    @Backoff
    @GET("/projects/{project_id}/signatures")
    fun getSignatures(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Signature>>
}
