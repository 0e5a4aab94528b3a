/*
 * Builds a camera.startSession command body that holds only the command name.
 */
package net.cydalio.osc.network.models.requestBodies

import com.squareup.moshi.Json

class StartSessionRequest(
    @Json(name = "name") private val name: String = "camera.startSession"
)
