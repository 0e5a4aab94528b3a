/*
 * Moshi model carrying one push-notification registration ID under key registration_id.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class PushNotificationsRegistrationInfo(
        @Json(name = "registration_id")
        val registrationId: String
)
