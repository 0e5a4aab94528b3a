/*
 * Moshi-mapped project entry holding an identifier and a display name.
 */
package net.cydalio.app.networking.apiEndpoints

import com.squareup.moshi.Json
import java.util.UUID

data class BelmeTiaProjectMapping(
    @Json(name = "id") val id: UUID,
    @Json(name = "name") val name: String
)
