/*
 * Model for a list of file entries, with the total entry count kept as a separate field.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class FileInfoList(
    @Json(name = "totalEntries") val totalEntries: Int,
    @Json(name = "entries") val entries: List<FileInfo>
)
