/*
 * Moshi model for a floorplan record, mapping snake_case JSON keys onto properties; only
 * description, folderId and deletedAt may be null, and the generated adapter rejects a payload
 * missing any other field.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class FloorplanWithSheets(
  @Json(name = "id")          val id:             UUID,
  @Json(name = "name")        val name:           String,
  @Json(name = "description") val description:    String?,
  @Json(name = "project_id")  val projectId:      UUID,
  @Json(name = "folder_id")   val folderId:       UUID?,
  @Json(name = "is_name_confirmed") val isNameConfirmed:  Boolean,
  @Json(name = "created_at")  val createdAt:      DateTime,
  @Json(name = "updated_at")  val updatedAt:      DateTime,
  @Json(name = "deleted_at")  val deletedAt:      DateTime?
)
