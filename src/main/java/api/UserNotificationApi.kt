/*
 * Retrofit endpoints for user notifications, which sit outside any project path: delete, list
 * since the last sync, and fetch by id. Every call sends a target_backend query parameter.
 * Retrofit turns that value into text through its string converters, falling back to toString().
 */
package api

import app.network.Backoff
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.UserNotification
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface UserNotificationApi {

    /**
     * The result type is Void?, so only the status code tells the caller whether the delete
     * succeeded.
     */
    @DELETE("/user_notifications/{user_notification_id}") @Backoff
    fun deleteUserNotification(
        @Path("user_notification_id") id: UUID,
        @Query("target_backend") targetBackend: TargetBackend,
    ): Call<Void?>

    @GET("/user_notifications") @Backoff
    fun listUserNotifications(
        @Query("last_synced_at") iso8601LastSyncedAt: String,
        @Query("target_backend") targetBackend: TargetBackend,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<UserNotification>>

    @GET("/user_notifications/{user_notification_id}") @Backoff
    fun getUserNotification(
        @Path("user_notification_id") id: UUID,
        @Query("target_backend") targetBackend: TargetBackend,
    ): Call<UserNotification>
}
