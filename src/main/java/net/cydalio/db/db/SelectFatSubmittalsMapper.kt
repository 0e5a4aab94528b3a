/*
 * Turns the current SqlCursor row into a value by reading 41 columns by index and passing them, in
 * that order, to the supplied FunctionN. Column types and positions line up with the 41 parameters
 * SelectFatSubmittalsCreator casts to. Before the values are passed on, the database's per-column
 * adapters decode the stored Strings and Longs into UUIDs, DateTimes and the status.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/** @suppress */
internal class SelectFatSubmittalsMapper(
  private val mapper: FunctionN<Any?>,
  private val impl: SubmittalsQueriesImpl
) : (SqlCursor) -> Any? {
  /**
   * Non-null columns use !!, so a SQL NULL there throws NullPointerException. Nullable columns use
   * ?.let, so a NULL becomes null without calling the adapter. User id columns such as 7, 8 and 16
   * pass as raw Longs with no adapter. Column 19 is read as a Long and narrowed with toInt(),
   * which wraps values outside Int range. Column 40 is decoded with the project_user adapter, not
   * the submittals one.
   */
  override operator fun invoke(cursor: SqlCursor): Any? = mapper(
      impl.database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!),
      impl.database.submittalsAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
      impl.database.submittalsAdapter.updated_atAdapter.decode(cursor.getLong(2)!!),
      impl.database.submittalsAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
      impl.database.submittalsAdapter.device_updated_atAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)?.let { impl.database.submittalsAdapter.deleted_atAdapter.decode(it) },
      impl.database.submittalsAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10)!!,
      impl.database.submittalsAdapter.statusAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { impl.database.submittalsAdapter.selranex_section_idAdapter.decode(it) },
      cursor.getString(13),
      cursor.getLong(14)?.let { impl.database.submittalsAdapter.submitted_atAdapter.decode(it) },
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getString(17)?.let { impl.database.submittalsAdapter.selranex_type_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getLong(19)!!.toInt(),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getLong(22)?.let { impl.database.submittalsAdapter.assigned_atAdapter.decode(it) },
      cursor.getLong(23)?.let { impl.database.submittalsAdapter.approved_atAdapter.decode(it) },
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28)?.let { impl.database.submittalsAdapter.closed_atAdapter.decode(it) },
      cursor.getLong(29)?.let { impl.database.submittalsAdapter.reviewed_atAdapter.decode(it) },
      impl.database.submittalsAdapter.creator_pm_group_idAdapter.decode(cursor.getString(30)!!),
      cursor.getString(31)?.let { impl.database.submittalsAdapter.spec_section_idAdapter.decode(it) },
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40)?.let { impl.database.project_userAdapter.pm_group_idAdapter.decode(it) }
      )
}
