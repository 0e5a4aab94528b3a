/*
 * Request body holding an optional jid, serialized by Moshi under the key jid.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class TaskExportRequest(
    @Json(name = "jid")
    val jid: String?
)
