/*
 * One entity to export: its type string and UUID, sent as "type" and "id".
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import java.util.UUID

data class QrCodeExportEntity(
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: UUID
)
