package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

/**
 * Same column layout as the first 16 columns of the active form hyperlink query, without the
 * blocker count and template name.
 */
internal class SelectByIdCursorMapper<T>(
  private val mapper: (
    project_id: UUID,
    project_org_id_hash: Long,
    project_project_id_hash: Long,
    project_created_at: DateTime?,
    project_updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_deleted_at: DateTime?,
    id_: UUID,
    title: String?,
    x_position: Int?,
    y_position: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    document_id: UUID?
  ) -> T,
  private val impl: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Integer positions are stored as Long and narrowed with toInt, which truncates values outside
   * Int range; column 15 decodes with the form id adapter though passed as document_id.
   */
  override operator fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let { impl.database.hyperlinksAdapter.created_atAdapter.decode(it) },
    cursor.getLong(4)?.let { impl.database.hyperlinksAdapter.updated_atAdapter.decode(it) },
    impl.database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    impl.database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let { impl.database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
    impl.database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getString(9),
    cursor.getLong(10)?.let { it.toInt() },
    cursor.getLong(11)?.let { it.toInt() },
    impl.database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
    cursor.getString(13)?.let { impl.database.hyperlinksAdapter.floorplan_idAdapter.decode(it) },
    cursor.getString(14)?.let { impl.database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
    cursor.getString(15)?.let { impl.database.hyperlinksAdapter.form_idAdapter.decode(it) }
  )
}
