/*
 * Builds the JSON body of a camera.listFiles command, whose parameters choose a file type, a start
 * index, an entry count and a thumbnail size.
 */
package net.cydalio.osc.network.models.requestBodies

import com.squareup.moshi.Json
import net.cydalio.osc.network.models.FileType

data class ListFilesRequest(
    @Json(name = "name") val name: String = "camera.listFiles",
    @Json(name = "parameters") val parameters: Parameters
) {
    data class Parameters(
        @Json(name = "fileType") val fileType: FileType,
        @Json(name = "startPosition") val startPosition: Int,
        @Json(name = "entryCount") val entryCount: Int,
        @Json(name = "maxThumbSize") val maxThumbSize: Int? = 0
    )
}
