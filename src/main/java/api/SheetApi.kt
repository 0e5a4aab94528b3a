/*
 * Declares the Retrofit endpoints for sheets in a project: list, single read, patch and delete,
 * with no create call here. Every method is marked @Backoff, so AuthInterceptor adds the
 * Authorization header.
 */
package api

import net.cydalio.models.Sheet
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface SheetApi {
    /**
     * The JsonString patch body is serialized by the registered converters, and the response is
     * decoded as the updated Sheet.
     */
    @Backoff
    @PATCH("/projects/{project_id}/sheets/{sheet_id}")
    fun updateSheet(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
        @Body body: JsonString,
    ): Call<Sheet>

    @Backoff
    @DELETE("/projects/{project_id}/sheets/{sheet_id}")
    fun deleteSheet(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
    ): Call<Void>

    @Backoff
    @GET("/projects/{project_id}/sheets")
    fun getSheets(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Sheet>>

    @Backoff
    @GET("/projects/{project_id}/sheets/{sheet_id}")
    fun getSheet(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
    ): Call<Sheet>
}
