/*
 * Declares Retrofit calls that create an encrypted file record and then patch it by ID, both at
 * the host root rather than under a project. Both calls send a target_backend query parameter that
 * defaults to TargetBackend.US when a Kotlin caller leaves it out.
 */
package api

import app.network.Backoff
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.EncryptedFileUpdateRequest
import net.cydalio.app.networking.jsonModels.EncryptedFilesResponse
import java.util.UUID
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EncryptedFileService {

    @POST("/encrypted_files")
    @Backoff
    fun createFile(
        @Query("target_backend") targetBackend: TargetBackend = TargetBackend.US,
    ): Call<EncryptedFilesResponse>

    /**
     * The defaulted targetBackend comes before the required body, so a Kotlin caller that skips it
     * must pass body by name.
     */
    @PATCH("/encrypted_files/{id}")
    @Backoff
    fun update(
        @Path("id") fileId: UUID,
        @Query("target_backend") targetBackend: TargetBackend = TargetBackend.US,
        @Body body: EncryptedFileUpdateRequest
    ): Call<Void>
}
