/*
 * Model for one file entry: its name, its URL and whether it has been processed.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class FileInfo(
    @Json(name = "name") val name: String,
    @Json(name = "fileUrl") val fileUrl: String,
    @Json(name = "isProcessed") val isProcessed: Boolean
)
