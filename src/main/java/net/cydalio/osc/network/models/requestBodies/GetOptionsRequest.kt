/*
 * Builds the JSON body of a camera.getOptions command; Moshi writes the name and
 * parameters.optionNames under the keys given by @Json.
 */
package net.cydalio.osc.network.models.requestBodies

import com.squareup.moshi.Json
import net.cydalio.osc.network.models.OptionName

data class GetOptionsRequest(
    @Json(name = "name") val name: String = "camera.getOptions",
    @Json(name = "parameters") val parameters: Parameters
) {
    data class Parameters(
        @Json(name = "optionNames") val optionNames: List<OptionName>
    )
}
