package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormSectionRecordsQueries
import net.cydalio.db.local.Form_section_records
import org.joda.time.DateTime

/**
 * Queries of the form_section_records table, in the form of the other generated impls. Columns are
 * read and bound in the order of the row class Form_section_records.
 */
internal class FormSectionRecordsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormSectionRecordsQueries {
  internal val selectActiveRecordsByFormId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = selectActiveRecordsByFormId + selectById

  private val rowMapper: (SqlCursor) -> Form_section_records = { cursor ->
    val a = database.form_section_recordsAdapter
    Form_section_records(
      a.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { a.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { a.updated_atAdapter.decode(it) },
      a.device_created_atAdapter.decode(cursor.getLong(5)!!),
      a.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { a.deleted_atAdapter.decode(it) },
      a.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      cursor.getLong(12)!!.toInt(),
      a.form_section_idAdapter.decode(cursor.getString(13)!!),
      a.form_template_section_record_idAdapter.decode(cursor.getString(14)!!)
    )
  }

  override fun selectActiveRecordsByFormId(form_id: UUID): Query<Form_section_records> =
      SelectActiveRecordsByFormIdQuery(form_id)

  override fun selectById(id: UUID): Query<Form_section_records> = SelectByIdQuery(id)

  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID
  ) {
    driver.execute(-2035722934, """
    |INSERT OR REPLACE INTO form_section_records (project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, ordinal, min_values, max_values, form_section_id, form_template_section_record_id)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, name, ordinal, min_values,
          max_values, form_section_id, form_template_section_record_id)
    }
    notifyQueries(-2035722934, ::allQueries)
  }

  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID
  ) {
    driver.execute(1655340795, """
    |INSERT INTO form_section_records (project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, ordinal, min_values, max_values, form_section_id, form_template_section_record_id)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, name, ordinal, min_values,
          max_values, form_section_id, form_template_section_record_id)
    }
    notifyQueries(1655340795, ::allQueries)
  }

  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID,
    id: UUID
  ) {
    driver.execute(-1433226508, """
    |UPDATE form_section_records
    |SET project_id = ?, creator_user_id = ?, last_editor_user_id = ?, created_at = ?, updated_at = ?, device_created_at = ?, device_updated_at = ?, deleted_at = ?, id = ?, name = ?, ordinal = ?, min_values = ?, max_values = ?, form_section_id = ?, form_template_section_record_id = ?
    |WHERE id = ?
    """.trimMargin(), 16) {
      bindRow(this, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, id, name, ordinal, min_values,
          max_values, form_section_id, form_template_section_record_id)
      bindString(16, database.form_section_recordsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1433226508, ::allQueries)
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1979207536, """DELETE FROM form_section_records WHERE project_id = ?""", 1) {
      bindString(1, database.form_section_recordsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1979207536, ::allQueries)
  }

  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """DELETE FROM form_section_records WHERE id IN $idIndexes""", id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.form_section_recordsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1468203941, ::allQueries)
  }

  override fun deleteAll() {
    driver.execute(-870155106, """DELETE FROM form_section_records""", 0)
    notifyQueries(-870155106, ::allQueries)
  }

  /** Binds the fifteen columns of a row at positions 1 to 15, in the table's column order. */
  private fun bindRow(
    statement: SqlPreparedStatement,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID
  ) {
    val a = database.form_section_recordsAdapter
    statement.bindString(1, a.project_idAdapter.encode(project_id))
    statement.bindLong(2, creator_user_id)
    statement.bindLong(3, last_editor_user_id)
    statement.bindLong(4, created_at?.let { a.created_atAdapter.encode(it) })
    statement.bindLong(5, updated_at?.let { a.updated_atAdapter.encode(it) })
    statement.bindLong(6, a.device_created_atAdapter.encode(device_created_at))
    statement.bindLong(7, a.device_updated_atAdapter.encode(device_updated_at))
    statement.bindLong(8, deleted_at?.let { a.deleted_atAdapter.encode(it) })
    statement.bindString(9, a.idAdapter.encode(id))
    statement.bindString(10, name)
    statement.bindLong(11, ordinal.toLong())
    statement.bindLong(12, min_values.toLong())
    statement.bindLong(13, max_values.toLong())
    statement.bindString(14, a.form_section_idAdapter.encode(form_section_id))
    statement.bindString(15, a.form_template_section_record_idAdapter.encode(
        form_template_section_record_id))
  }

  internal inner class SelectActiveRecordsByFormIdQuery(
    val form_id: UUID
  ) : Query<Form_section_records>(selectActiveRecordsByFormId, rowMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1202853655, """
    |SELECT form_section_records.*
    |FROM form_section_records
    |    INNER JOIN form_sections ON form_sections.id = form_section_records.form_section_id
    |WHERE form_sections.form_id = ? AND form_section_records.deleted_at IS NULL
    |ORDER BY form_section_records.ordinal
    """.trimMargin(), 1) {
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    override fun toString(): String = "FormSectionRecords.sq:selectActiveRecordsByFormId"
  }

  internal inner class SelectByIdQuery(
    val id: UUID
  ) : Query<Form_section_records>(selectById, rowMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1846204387, """
    |SELECT *
    |FROM form_section_records
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_section_recordsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "FormSectionRecords.sq:selectById"
  }
}
