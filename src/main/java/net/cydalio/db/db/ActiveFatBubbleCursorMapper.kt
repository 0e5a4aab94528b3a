/*
 * Maps one cursor row into T the same way as the plain bubble mapper for columns 0 to 17, then
 * adds four label columns. Each id, the kind and each timestamp is decoded through an adapter on
 * impl.database.bubblesAdapter, so the select must return these twenty-two columns in this exact
 * order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.Bubble

import org.joda.time.DateTime

internal class ActiveFatBubbleCursorMapper<out T : Any>(private val mapper: (
  id: UUID,
  text: String?,
  kind: Bubble.Kind,
  user_refs: String?,
  html: String?,
  filename: String?,
  full_file_url: String?,
  custom_coordinates_x: Double?,
  custom_coordinates_y: Double?,
  project_id: UUID,
  task_id: UUID,
  version: Long,
  attachment_id: UUID?,
  created_at: DateTime?,
  updated_at: DateTime?,
  device_created_at: DateTime,
  device_updated_at: DateTime,
  deleted_at: DateTime?,
  label_attachment_id: String?,
  label_content_type: String?,
  label_filename: String?,
  label_role: String?
) -> T, private val impl: BubblesQueriesImpl) : (SqlCursor) -> T {
  /**
   * Columns 18 to 21 are handed over as plain nullable strings with no adapter, so
   * label_attachment_id stays a String even though attachment_id at 12 is decoded to a UUID.
   */
  override fun invoke(cursor: SqlCursor) =
    mapper(
      cursor.getString(0)!!.let { impl.database.bubblesAdapter.idAdapter.decode(it) },
      cursor.getString(1),
      cursor.getString(2)!!.let { impl.database.bubblesAdapter.kindAdapter.decode(it) },
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getDouble(8),
      cursor.getString(9)!!.let {
        // Project and task ids each use their own adapter rather than idAdapter, and a null in
        // either column throws before decoding.
        impl.database.bubblesAdapter.project_idAdapter.decode(it) },
      cursor.getString(10)!!.let { impl.database.bubblesAdapter.task_idAdapter.decode(it)
      },
      cursor.getLong(11)!!,
      cursor.getString(12)?.let {
        impl.database.bubblesAdapter.attachment_idAdapter.decode(it) },
      cursor.getLong(13)?.let {
        impl.database.bubblesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(14)?.let {
        impl.database.bubblesAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(15)!!.let {
        impl.database.bubblesAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(16)!!.let {
        impl.database.bubblesAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(17)?.let {
        impl.database.bubblesAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)
    )
}
