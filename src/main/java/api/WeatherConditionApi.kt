/*
 * Declares the single Retrofit endpoint for weather conditions: a read-only sync list per project,
 * with no create, update or delete calls.
 */
package api

import app.network.Backoff
import net.cydalio.models.WeatherCondition
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface WeatherConditionApi {
    @Backoff
    @GET("/projects/{project_id}/weather_conditions")
    fun listWeatherConditions(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<WeatherCondition>>
}
