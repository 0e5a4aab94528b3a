/*
 * Moshi body pairing an "export_type" string with the list of entities to export.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class QrCodeExportData(
    @Json(name = "export_type") val exportType: String,
    @Json(name = "entities") val entities: List<QrCodeExportEntity>
)
