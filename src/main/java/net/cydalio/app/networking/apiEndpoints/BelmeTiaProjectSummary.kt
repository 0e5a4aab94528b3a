/*
 * Moshi payload whose JSON "id" field fills externalQrCodeId, alongside its project mappings.
 */
package net.cydalio.app.networking.apiEndpoints

import com.squareup.moshi.Json

data class BelmeTiaProjectSummary(
    @Json(name = "id") val externalQrCodeId: String,
    @Json(name = "projects") val projects: List<BelmeTiaProjectMapping>
)
