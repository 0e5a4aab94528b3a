package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.Location
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for a project's locations: incremental listing, read, create, update and delete.
 */
interface LocationService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/locations")
    fun getLocations(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Location>>

    @Backoff
    @GET("/projects/{project_id}/locations/{location_id}")
    fun getLocation(@Path("project_id") projectId: UUID, @Path("location_id") id: UUID): Call<Location>

    @Backoff
    @POST("/projects/{project_id}/locations")
    fun createLocation(@Path("project_id") projectId: UUID, @Body body: JsonString): Call<Location>

    @Backoff
    @PATCH("/projects/{project_id}/locations/{location_id}")
    fun updateLocation(
        @Path("project_id") projectId: UUID,
        @Path("location_id") id: UUID,
        @Body body: JsonString
    ): Call<Location>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/locations/{location_id}")
    fun deleteLocation(@Path("project_id") projectId: UUID, @Path("location_id") id: UUID): Call<Void>
}
