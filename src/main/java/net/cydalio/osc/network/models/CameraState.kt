/*
 * Camera state model: a nested State with the API level and session id, plus an optional
 * fingerprint.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class CameraState(
    @Json(name = "state") val state: State,
    @Json(name = "fingerprint") val fingerprint: String? = null
) {
    data class State(
        @Json(name = "_apiVersion") val currentApiLevel: ApiLevel,
        val sessionId: String? = ""
    )
}
