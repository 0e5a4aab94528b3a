/*
 * Builds the JSON body of a camera.setOptions command: the options to apply and a session id.
 */
package net.cydalio.osc.network.models.requestBodies

import com.squareup.moshi.Json
import net.cydalio.osc.network.models.Options

class SetOptionsRequest(
    @Json(name = "name") val name: String = "camera.setOptions",
    @Json(name = "parameters") val parameters: Parameters
) {
    data class Parameters(
        @Json(name = "sessionId") val sessionId: String?,
        @Json(name = "options") val options: Options
    )
}
