/*
 * Options model holding the client's API level under the JSON key clientVersion.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class Options(
    @Json(name = "clientVersion") val clientVersion: ApiLevel
)
