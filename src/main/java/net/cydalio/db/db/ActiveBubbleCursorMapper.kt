/*
 * Turns the row a SQLDelight cursor is on into a caller-chosen T by reading eighteen columns by
 * position and passing them to the mapper lambda. Ids and kind stored as text and timestamps
 * stored as Long are decoded through the adapters on impl.database.bubblesAdapter, so the cursor's
 * column order must match the lambda's parameter order exactly.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.Bubble

import org.joda.time.DateTime

/**
 * The instance itself is the row function handed to a query, and invoke never moves the cursor, so
 * each call maps only the current row.
 */
internal class ActiveBubbleCursorMapper<out T : Any>(private val mapper: (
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
        deleted_at: DateTime?
) -> T, private val impl: BubblesQueriesImpl) : (SqlCursor) -> T {
  /**
   * Required columns use !! and throw NullPointerException on a null before any adapter runs,
   * while nullable ones use ?.let so a null skips the adapter; columns 7 and 8 pass through as raw
   * doubles.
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
            impl.database.bubblesAdapter.project_idAdapter.decode(it) },
          cursor.getString(10)!!.let { impl.database.bubblesAdapter.task_idAdapter.decode(it)
          },
          cursor.getLong(11)!!,
          cursor.getString(12)?.let {
            impl.database.bubblesAdapter.attachment_idAdapter.decode(it) },
          cursor.getLong(13)?.let {
            // Timestamps at 13 to 17 go from Long to DateTime via per-column adapters, and only
            // the two device_ ones must be non-null.
            impl.database.bubblesAdapter.created_atAdapter.decode(it) },
          cursor.getLong(14)?.let {
            impl.database.bubblesAdapter.updated_atAdapter.decode(it) },
          cursor.getLong(15)!!.let {
            impl.database.bubblesAdapter.device_created_atAdapter.decode(it) },
          cursor.getLong(16)!!.let {
            impl.database.bubblesAdapter.device_updated_atAdapter.decode(it) },
          cursor.getLong(17)?.let {
            impl.database.bubblesAdapter.deleted_atAdapter.decode(it) }
      )
}
