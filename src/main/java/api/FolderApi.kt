/*
 * Retrofit endpoints for creating, fetching, listing, patching and deleting the folders of one
 * project. Each method only builds a Call. Nothing is sent until the caller runs execute() or
 * enqueue(), and a Call runs once, so a retry needs clone().
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.Folder
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FolderApi {
    @DELETE("/projects/{project_id}/folders/{folder_id}")
    @Backoff
    fun deleteFolder(
        @Path("project_id") projectId: UUID,
        @Path("folder_id") id: UUID
    ): Call<Void>

    @PATCH("/projects/{project_id}/folders/{folder_id}")
    @Backoff
    fun updateFolder(
        @Path("project_id") projectId: UUID,
        @Path("folder_id") folderId: UUID,
        @Body body: JsonString
    ): Call<Folder>

    @POST("/projects/{project_id}/folders") @Backoff
    fun createFolder(
            @Path("project_id") projectId: UUID,
            @Body body: JsonString
    ): Call<Folder>

    @GET("/projects/{project_id}/folders/{folder_id}") @Backoff
    fun getFolder(
            @Path("project_id") projectId: UUID,
            @Path("folder_id") id: UUID
    ): Call<Folder>

    @GET("/projects/{project_id}/folders") @Backoff
    fun listFolders(
            @Path("project_id") projectId: UUID,
            @Query("last_synced_at") lastSyncedAtIso8601: String,
            @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<Folder>>
}
