/*
 * Camera info model mapping the JSON key apiLevel to a list, with [ONE] as the Kotlin default.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class CameraInfo(
    @Json(name = "apiLevel") val apiLevels: List<ApiLevel> = listOf(ApiLevel.ONE),
)
