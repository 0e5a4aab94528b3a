/*
 * Retrofit endpoints for the teams in a project: patch, create, fetch, list since the last sync,
 * and delete, all marked @Backoff. Create and update send a JsonString body and return the Team
 * the server stores. Delete returns Call<Void>, so only the response status carries the outcome.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.models.Team
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TeamApi {
    @PATCH("/projects/{project_id}/teams/{team_id}") @Backoff
    fun updateTeam(
            @Path("project_id") projectId: UUID,
            @Path("team_id") id: UUID,
            @Body body: JsonString
    ): Call<Team>

    @POST("/projects/{project_id}/teams") @Backoff
    fun createTeam(
            @Path("project_id") projectId: UUID,
            @Body body: JsonString
    ): Call<Team>

    @GET("/projects/{project_id}/teams/{team_id}") @Backoff
    fun getTeam(
            @Path("project_id") projectId: UUID,
            @Path("team_id") id: UUID
    ): Call<Team>

    /**
     * Both query parameters are non-null, so every list request carries last_synced_at and
     * is_first_sync_complete.
     */
    @GET("/projects/{project_id}/teams") @Backoff
    fun listTeams(
            @Path("project_id") projectId: UUID,
            @Query("last_synced_at") lastSyncedAtIso8601: String,
            @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<Team>>

    @DELETE("/projects/{project_id}/teams/{team_id}") @Backoff
    fun deleteTeam(
            @Path("project_id") projectId: UUID,
            @Path("team_id") id: UUID
    ): Call<Void>
}
