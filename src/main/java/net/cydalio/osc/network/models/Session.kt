package net.cydalio.osc.network.models

import com.squareup.moshi.Json

/**
 * The result of camera.startSession: the id that later commands of the session name.
 */
data class Session(
    @Json(name = "sessionId") private val sessionId: String
) {
    fun sessionId(): String = sessionId
}
