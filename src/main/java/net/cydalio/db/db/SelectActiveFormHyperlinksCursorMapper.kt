/*
 * Maps one SqlCursor row of the active form hyperlinks query into a caller-chosen type T. Columns
 * are read by fixed indexes 0 to 17, with UUID columns read as strings and timestamp columns as
 * longs. They are decoded through the column adapters on impl.database.hyperlinksAdapter, and then
 * all 18 values go to mapper by position. The index order must therefore match the query's select
 * list.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

internal class SelectActiveFormHyperlinksCursorMapper<T>(
  private val mapper: (
    project_id: UUID,
    project_org_id_hash: Long,
    project_project_id_hash: Long,
    project_created_at: DateTime?,
    project_updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_deleted_at: DateTime?,
    id: UUID,
    title: String?,
    x_position: Int?,
    y_position: Int?,
    sheet_id_: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    document_id: UUID?,
    number_of_active_blockers: Long?,
    form_template_name: String
  ) -> T,
  private val impl: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Non-nullable columns use !!, so a NULL there throws. Nullable columns go through ?.let, so
   * NULL stays null and never reaches the adapter. Columns 10 and 11 are narrowed with toInt, and
   * column 16 is passed through undecoded.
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
    cursor.getString(15)?.let { impl.database.hyperlinksAdapter.form_idAdapter.decode(it) },
    cursor.getLong(16),
    cursor.getString(17)!!
  )
}
