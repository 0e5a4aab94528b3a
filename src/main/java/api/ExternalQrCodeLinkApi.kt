package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.BelmeTia
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The project's links of vendor QR stickers to its entities, under the sync table name that ProjectUpdater gives
 * them (external_qr_code_links); sync.QrCodeRepository runs them.
 */
interface ExternalQrCodeLinkApi {
    @Backoff
    @GET("/projects/{project_id}/external_qr_code_links")
    fun getLinks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<BelmeTia>>

    @Backoff
    @GET("/projects/{project_id}/external_qr_code_links/{link_id}")
    fun getLink(@Path("project_id") projectId: UUID, @Path("link_id") linkId: UUID): Call<BelmeTia>

    @Backoff
    @POST("/projects/{project_id}/external_qr_code_links")
    fun createLink(@Path("project_id") projectId: UUID, @Body body: JsonString): Call<BelmeTia>

    @Backoff
    @DELETE("/projects/{project_id}/external_qr_code_links/{link_id}")
    fun deleteLink(@Path("project_id") projectId: UUID, @Path("link_id") linkId: UUID): Call<Void>
}
