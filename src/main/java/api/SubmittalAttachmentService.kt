package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.SubmittalAttachment
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Read-only Retrofit API for submittal attachments, synced incrementally by project.
 */
interface SubmittalAttachmentService {
    /**
     * The timestamp is sent as an ISO 8601 string, and the flag says whether the first full sync
     * is done.
     */
    @GET("/projects/{project_id}/selranex_attachments")
    @Backoff
    fun listSubmittalAttachments(@Path("project_id") projectId: UUID,
                         @Query("last_synced_at") lastSyncedAtIso8601: String,
                         @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<SubmittalAttachment>>
}
