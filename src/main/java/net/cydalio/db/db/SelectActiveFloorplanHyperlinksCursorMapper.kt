/*
 * Turns one row of the active floorplan hyperlinks query into a value of the caller's choice. It
 * reads 17 columns by position, decodes ids and timestamps through the database's hyperlinks
 * adapters, and hands them in order to the mapper lambda, which
 * SelectActiveFloorplanHyperlinksMapper fits. Unlike the single-hyperlink cursor mapper, the
 * floorplan id here may be null. Only one name column, floorplans_name, follows, and it must be
 * present.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function1
import org.joda.time.DateTime

/** Decodes one cursor row of the active floorplan hyperlinks query and hands the columns to [mapper]. */
internal class SelectActiveFloorplanHyperlinksCursorMapper<T : Any>(
  private val mapper: (
    project_id: UUID,
    localId: Long,
    syncVersion: Long,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?,
    id: UUID,
    title: String?,
    sortOrder: Int?,
    pageNumber: Int?,
    sheet_id: UUID,
    floorplanId: UUID?,
    attachmentId: UUID?,
    formId: UUID?,
    floorplans_name: String
  ) -> T,
  private val queries: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Looked up from queries.database on each access, not cached.
   */
  private val hyperlinksAdapter
    get() = queries.database.hyperlinksAdapter

  /**
   * Any SQL NULL in a column unwrapped with !! (0, 1, 2, 5, 6, 8, 12 or 16) throws
   * NullPointerException instead of producing a row. The nullable Long columns 10 and 11 become
   * Int through toInt(), which drops the high 32 bits of larger values.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!.let { hyperlinksAdapter.project_idAdapter.decode(it) },
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3).let { created_at ->
      if (created_at != null) hyperlinksAdapter.created_atAdapter.decode(created_at) else null
    },
    cursor.getLong(4).let { updated_at ->
      if (updated_at != null) hyperlinksAdapter.updated_atAdapter.decode(updated_at) else null
    },
    cursor.getLong(5)!!.let { device_created_at ->
      hyperlinksAdapter.device_created_atAdapter.decode(device_created_at)
    },
    cursor.getLong(6)!!.let { device_updated_at ->
      hyperlinksAdapter.device_updated_atAdapter.decode(device_updated_at)
    },
    cursor.getLong(7).let { deleted_at ->
      if (deleted_at != null) hyperlinksAdapter.deleted_atAdapter.decode(deleted_at) else null
    },
    cursor.getString(8)!!.let { hyperlinksAdapter.idAdapter.decode(it) },
    cursor.getString(9),
    cursor.getLong(10)?.let { sortOrder ->
      sortOrder.toInt()
    },
    cursor.getLong(11)?.let { pageNumber ->
      pageNumber.toInt()
    },
    cursor.getString(12)!!.let { hyperlinksAdapter.sheet_idAdapter.decode(it) },
    cursor.getString(13)?.let { hyperlinksAdapter.floorplan_idAdapter.decode(it) },
    cursor.getString(14)?.let { hyperlinksAdapter.attachment_idAdapter.decode(it) },
    cursor.getString(15)?.let { hyperlinksAdapter.form_idAdapter.decode(it) },
    cursor.getString(16)!!
  )
}
