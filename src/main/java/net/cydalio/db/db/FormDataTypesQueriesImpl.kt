/*
 * Maps rows of the form_data_types table to and from Kotlin values through SQLDelight. Each write
 * method runs its SQL on the driver, with values converted by the column adapters in
 * database.form_data_typesAdapter, and then calls notifyQueries so that live Query objects held in
 * the four listener lists run again. Most reads come in pairs: a generic overload builds a Query
 * whose cursor lambda decodes columns 0 to 20 into typed values for a caller's mapper, and the
 * override passes a mapper that builds Form_data_types. The inner Query classes keep their bound
 * argument and run their SQL only when the Query executes. Cursor positions must follow the
 * table's column order as returned by SELECT *, and bind indexes must follow the placeholder order
 * in each statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormDataTypesQueries
import net.cydalio.db.local.Form_data_types
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import org.joda.time.DateTime
import org.joda.time.LocalDate
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Implements the generated FormDataTypesQueries interface on top of TransacterImpl, which supplies
 * transactions and notifyQueries. Outside a transaction notifyQueries tells the listed queries at
 * once. Inside one it stores the list lambda under the identifier, so repeated writes with the
 * same identifier notify only once, after the transaction ends.
 */
internal class FormDataTypesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormDataTypesQueries {
  /**
   * Live selectAll queries that currently have listeners; a copy-on-write list lets notification
   * walk it while queries add or remove themselves.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live selectById queries that currently have listeners, notified after every write in this
   * class.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live selectActiveDataTypesInForm queries; these are notified only by writes to form_data_types
   * here, not by changes to the joined section or input tables.
   */
  internal val selectActiveDataTypesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live selectActiveDataTypesInRecord queries, refreshed by the same notifications as the other
   * three lists.
   */
  internal val selectActiveDataTypesInRecord: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, so no parameters are bound (count 0) and every list is notified, since any
   * cached read may now be out of date.
   */
  public override fun deleteAll() {
    driver.execute(-462679844, """DELETE FROM form_data_types""", 0)
    // The lists are passed inside a lambda so they are read when notification actually happens,
    // which inside a transaction is after it ends.
    notifyQueries(-462679844, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Deletes the rows whose id is in the given collection; the number of placeholders follows the
   * collection size.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder group for the IN clause, so three ids give "(?, ?,
    // ?)" and the parameter count passed below is also 3.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so the statement
    // cannot be cached under one fixed key.
    driver.execute(null,
            """
    |DELETE
    |FROM form_data_types
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL parameters are 1-based, so the element at index 0 binds to parameter 1; the lambda
      // parameter is named id_ so it does not hide the collection parameter id.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_data_typesAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(2042549084, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Deletes every row belonging to one project with a single bound parameter, then refreshes all
   * four live query lists.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(470295480, """
        |DELETE
        |FROM form_data_types
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project UUID goes through the same adapter that decodes column 0 on reads, so
          // stored and compared values share one text form.
          bindString(1, database.form_data_typesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(470295480, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Builds a Query for the data types used by a form and turns each row into T through the
   * caller's mapper. Columns the table declares non-null are read with !!, and a null there throws
   * while the row is mapped. Nullable columns go through ?.let, so a SQL NULL stays null and never
   * reaches an adapter. Timestamps are read as Long and the date, checkbox and unit values as
   * String before decoding. is_strict is true only when the stored integer is exactly 1, so 0 or 2
   * both read as false.
   */
  fun <T : Any> selectActiveDataTypesInForm(form_id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) -> T): Query<T> = SelectActiveDataTypesInFormQuery(form_id) { cursor ->
    mapper(
      database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_typesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_typesAdapter.updated_atAdapter.decode(it) },
      database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
      cursor.getString(20)?.let { database.form_data_typesAdapter.unitAdapter.decode(it) }
    )
  }

  /**
   * Convenience overload that maps each row straight into a Form_data_types, passing the 21 values
   * through in column order.
   */
  public override fun selectActiveDataTypesInForm(form_id: UUID): Query<Form_data_types> =
      selectActiveDataTypesInForm(form_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at, id, name, placeholder, kind, is_strict, default_long_value,
      default_small_text_value, default_big_text_value, default_checkbox_value,
      default_decimal_value, default_date_value, default_datetime_value, unit ->
    Form_data_types(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      placeholder,
      kind,
      is_strict,
      default_long_value,
      default_small_text_value,
      default_big_text_value,
      default_checkbox_value,
      default_decimal_value,
      default_date_value,
      default_datetime_value,
      unit
    )
  }

  /**
   * Same row decoding as the form-based read, but the rows come from
   * SelectActiveDataTypesInRecordQuery and are limited to one form section record.
   */
  fun <T : Any> selectActiveDataTypesInRecord(form_section_record_id: UUID,
      mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) -> T): Query<T> = SelectActiveDataTypesInRecordQuery(form_section_record_id) { cursor ->
    mapper(
      database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_typesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_typesAdapter.updated_atAdapter.decode(it) },
      database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
      cursor.getString(20)?.let { database.form_data_typesAdapter.unitAdapter.decode(it) }
    )
  }

  /**
   * Builds Form_data_types for each active data type linked to the given record by passing the
   * decoded values through unchanged.
   */
  public override fun selectActiveDataTypesInRecord(form_section_record_id: UUID): Query<Form_data_types>
      = selectActiveDataTypesInRecord(form_section_record_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at, id, name, placeholder, kind, is_strict, default_long_value,
      default_small_text_value, default_big_text_value, default_checkbox_value,
      default_decimal_value, default_date_value, default_datetime_value, unit ->
    Form_data_types(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      placeholder,
      kind,
      is_strict,
      default_long_value,
      default_small_text_value,
      default_big_text_value,
      default_checkbox_value,
      default_decimal_value,
      default_date_value,
      default_datetime_value,
      unit
    )
  }

  /**
   * Adds one row. Parameters follow the table's column order, so placeholder n receives parameter
   * n, and that order matches the cursor indexes used by the readers.
   */
  public override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) {
    // The fixed identifier lets the driver reuse the prepared statement, and the same value is
    // used as the notification key below.
    driver.execute(-755899501, """
        |INSERT INTO form_data_types (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name,
        |    placeholder,
        |    kind,
        |    is_strict,
        |    default_long_value,
        |    default_small_text_value,
        |    default_big_text_value,
        |    default_checkbox_value,
        |    default_decimal_value,
        |    default_date_value,
        |    default_datetime_value,
        |    unit
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 21) {
          // UUIDs are stored as text produced by their adapters, which is the form the readers
          // decode from columns 0 and 8.
          bindString(1, database.form_data_typesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Nullable timestamps are encoded only when present, so a null binds SQL NULL and later
          // reads back as null through ?.let.
          bindLong(4, created_at?.let { database.form_data_typesAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_data_typesAdapter.updated_atAdapter.encode(it) })
          // The device timestamps are required, so they are always encoded and bound as Long
          // values.
          bindLong(6, database.form_data_typesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_data_typesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_data_typesAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_data_typesAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, placeholder)
          bindString(12, database.form_data_typesAdapter.kindAdapter.encode(kind))
          // The boolean is stored as 1 or 0, which matches the read side's comparison with 1L.
          bindLong(13, if (is_strict) 1L else 0L)
          // Plain nullable values such as this Long and the text columns that follow bind directly
          // with no adapter.
          bindLong(14, default_long_value)
          bindString(15, default_small_text_value)
          bindString(16, default_big_text_value)
          // Checkbox, date and unit values are stored as adapter-encoded text, while the default
          // datetime below is stored as a Long.
          bindString(17, default_checkbox_value?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.encode(it) })
          bindString(18, default_decimal_value)
          bindString(19, default_date_value?.let { database.form_data_typesAdapter.default_date_valueAdapter.encode(it) })
          bindLong(20, default_datetime_value?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.encode(it) })
          bindString(21, unit?.let { database.form_data_typesAdapter.unitAdapter.encode(it) })
        }
    // All four lists are notified, because a new row can appear in any of the selects.
    notifyQueries(-755899501, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Overwrites every column except id for the row with that id. id comes last because it fills the
   * WHERE placeholder, the 21st one; it is not in the SET list, so a row's key never changes.
   */
  public override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
    id: UUID,
  ) {
    // If no row has that id, the UPDATE changes nothing and no error is raised, but the queries
    // are still notified afterwards.
    driver.execute(-410953309, """
        |UPDATE form_data_types
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    name = ?,
        |    placeholder = ?,
        |    kind = ?,
        |    is_strict = ?,
        |    default_long_value = ?,
        |    default_small_text_value = ?,
        |    default_big_text_value = ?,
        |    default_checkbox_value = ?,
        |    default_decimal_value = ?,
        |    default_date_value = ?,
        |    default_datetime_value = ?,
        |    unit = ?
        |WHERE id = ?
        """.trimMargin(), 21) {
          // Bind positions here are one lower than in insert from name onward, because id is not
          // among the SET columns.
          bindString(1, database.form_data_typesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_data_typesAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_data_typesAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.form_data_typesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_data_typesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_data_typesAdapter.deleted_atAdapter.encode(it) })
          bindString(9, name)
          bindString(10, placeholder)
          bindString(11, database.form_data_typesAdapter.kindAdapter.encode(kind))
          bindLong(12, if (is_strict) 1L else 0L)
          bindLong(13, default_long_value)
          bindString(14, default_small_text_value)
          bindString(15, default_big_text_value)
          bindString(16, default_checkbox_value?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.encode(it) })
          bindString(17, default_decimal_value)
          bindString(18, default_date_value?.let { database.form_data_typesAdapter.default_date_valueAdapter.encode(it) })
          bindLong(19, default_datetime_value?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.encode(it) })
          bindString(20, unit?.let { database.form_data_typesAdapter.unitAdapter.encode(it) })
          // The id binds last to match the single placeholder in the WHERE clause.
          bindString(21, database.form_data_typesAdapter.idAdapter.encode(id))
        }
    // Notification happens whether or not any row matched, so listeners may run again with
    // unchanged data.
    notifyQueries(-410953309, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Reads the whole table, including rows with deleted_at set. With no parameters it uses the base
   * Query constructor directly, passing its listener list, the driver, the source file name, the
   * label and the SQL, rather than an inner class.
   */
  fun <T : Any> selectAll(mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) -> T): Query<T> = Query(-1819946005, selectAll, driver, "FormDataTypes.sq", "selectAll", """
  |SELECT *
  |FROM form_data_types
  """.trimMargin()) { cursor ->
    mapper(
      database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_typesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_typesAdapter.updated_atAdapter.decode(it) },
      database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
      cursor.getString(20)?.let { database.form_data_typesAdapter.unitAdapter.decode(it) }
    )
  }

  /**
   * Returns every row as Form_data_types, soft-deleted ones included, since the SQL applies no
   * filter.
   */
  public override fun selectAll(): Query<Form_data_types> = selectAll { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id, name, placeholder, kind, is_strict, default_long_value,
      default_small_text_value, default_big_text_value, default_checkbox_value,
      default_decimal_value, default_date_value, default_datetime_value, unit ->
    Form_data_types(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      placeholder,
      kind,
      is_strict,
      default_long_value,
      default_small_text_value,
      default_big_text_value,
      default_checkbox_value,
      default_decimal_value,
      default_date_value,
      default_datetime_value,
      unit
    )
  }

  /**
   * Looks up one row by its primary key and decodes it with the same column mapping as the other
   * reads; the Query yields no row when the id is absent.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_typesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_typesAdapter.updated_atAdapter.decode(it) },
      database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
      cursor.getString(17),
      cursor.getString(18)?.let { database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
      cursor.getLong(19)?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
      cursor.getString(20)?.let { database.form_data_typesAdapter.unitAdapter.decode(it) }
    )
  }

  /**
   * The mapper names its id argument id_ so it does not hide the outer id parameter that the query
   * is bound to.
   */
  public override fun selectById(id: UUID): Query<Form_data_types> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at, id_, name, placeholder, kind, is_strict,
      default_long_value, default_small_text_value, default_big_text_value,
      default_checkbox_value, default_decimal_value, default_date_value, default_datetime_value,
      unit ->
    Form_data_types(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      placeholder,
      kind,
      is_strict,
      default_long_value,
      default_small_text_value,
      default_big_text_value,
      default_checkbox_value,
      default_decimal_value,
      default_date_value,
      default_datetime_value,
      unit
    )
  }

  /**
   * Writes a full row in the same column order as insert. When the new row breaks a uniqueness
   * constraint, SQLite's OR REPLACE removes the rows in conflict and then inserts this one instead
   * of failing.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    placeholder: String?,
    kind: FormDataType.Kind,
    is_strict: Boolean,
    default_long_value: Long?,
    default_small_text_value: String?,
    default_big_text_value: String?,
    default_checkbox_value: CheckboxState?,
    default_decimal_value: String?,
    default_date_value: LocalDate?,
    default_datetime_value: DateTime?,
    unit: FormDataType.Unit?,
  ) {
    // Uses its own statement identifier, separate from insert, because the SQL text differs.
    driver.execute(-108857090, """
        |INSERT OR REPLACE INTO form_data_types (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name,
        |    placeholder,
        |    kind,
        |    is_strict,
        |    default_long_value,
        |    default_small_text_value,
        |    default_big_text_value,
        |    default_checkbox_value,
        |    default_decimal_value,
        |    default_date_value,
        |    default_datetime_value,
        |    unit
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 21) {
          // The bindings are the same as in insert, index for index, so a column change must be
          // made in both places.
          bindString(1, database.form_data_typesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_data_typesAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_data_typesAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.form_data_typesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.form_data_typesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_data_typesAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_data_typesAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, placeholder)
          bindString(12, database.form_data_typesAdapter.kindAdapter.encode(kind))
          bindLong(13, if (is_strict) 1L else 0L)
          bindLong(14, default_long_value)
          bindString(15, default_small_text_value)
          bindString(16, default_big_text_value)
          bindString(17, default_checkbox_value?.let { database.form_data_typesAdapter.default_checkbox_valueAdapter.encode(it) })
          bindString(18, default_decimal_value)
          bindString(19, default_date_value?.let { database.form_data_typesAdapter.default_date_valueAdapter.encode(it) })
          bindLong(20, default_datetime_value?.let { database.form_data_typesAdapter.default_datetime_valueAdapter.encode(it) })
          bindString(21, unit?.let { database.form_data_typesAdapter.unitAdapter.encode(it) })
        }
    // The same four lists are refreshed as after a plain insert.
    notifyQueries(-108857090, {database.formDataTypesQueries.selectAll +
        database.formDataTypesQueries.selectActiveDataTypesInForm +
        database.formDataTypesQueries.selectById +
        database.formDataTypesQueries.selectActiveDataTypesInRecord})
  }

  /**
   * Query for one form's active data types. It keeps form_id so the statement is bound freshly
   * each time the Query runs, and it registers in selectActiveDataTypesInForm for change notices.
   */
  internal inner class SelectActiveDataTypesInFormQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveDataTypesInForm, mapper) {
    /**
     * Walks form to its sections, sections to their records, and records to their inputs to
     * collect data type ids, then keeps the types that are not soft-deleted. Because the final
     * step filters with IN, a type used by many inputs still appears only once.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-834237636, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records
    |    WHERE form_section_id IN (SELECT id FROM SectionIds)
    |),
    |DataTypeIds AS (
    |    SELECT form_data_type_id
    |    FROM form_section_record_inputs
    |    WHERE form_section_record_id IN (SELECT id FROM RecordIds)
    |)
    |SELECT form_data_types.*
    |FROM form_data_types
    |WHERE
    |    form_data_types.id IN (SELECT form_data_type_id FROM DataTypeIds)
    |    AND form_data_types.deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.form_data_typesAdapter.project_idAdapter.encode(form_id))
    }

    /**
     * The label is the source file and query name, which helps when logging the query.
     */
    public override fun toString(): String = "FormDataTypes.sq:selectActiveDataTypesInForm"
  }

  /**
   * Query for the active data types referenced by one form section record, notified through
   * selectActiveDataTypesInRecord.
   */
  internal inner class SelectActiveDataTypesInRecordQuery<out T : Any>(
    public val form_section_record_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveDataTypesInRecord, mapper) {
    /**
     * The join gives one row per matching input, so a type used by two inputs in the record would
     * appear twice. GROUP BY form_data_types.id collapses those rows to one per type.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1790389449, """
    |SELECT form_data_types.*
    |FROM form_data_types
    |    INNER JOIN form_section_record_inputs ON form_data_types.id = form_section_record_inputs.form_data_type_id
    |WHERE
    |    form_section_record_inputs.form_section_record_id = ? AND
    |    form_data_types.deleted_at IS NULL
    |GROUP BY form_data_types.id
    """.trimMargin(), 1) {
      // The record UUID is encoded with the id adapter, the same text form used for UUID columns
      // elsewhere in this class.
      bindString(1, database.form_data_typesAdapter.idAdapter.encode(form_section_record_id))
    }

    public override fun toString(): String = "FormDataTypes.sq:selectActiveDataTypesInRecord"
  }

  /**
   * Query for a single row by id; it keeps the id and binds it each time the Query executes.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * id is compared as adapter-encoded text, so the encoding must match what insert stored in
     * column 8.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-583710008, """
    |SELECT *
    |FROM form_data_types
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_data_typesAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "FormDataTypes.sq:selectById"
  }

  /**
   * A named binder that sets one parameter per id, in collection order, on a prepared statement.
   * It does the same work as the lambda in deleteByIds.
   */
  private class DeleteByIdsBinder(
    private val ids: Collection<UUID>,
    private val impl: FormDataTypesQueriesImpl
  ) : Function1<SqlPreparedStatement, Unit> {
    /**
     * The loop binds index 0 to parameter 1, index 1 to parameter 2, and so on, so the statement
     * must have exactly ids.size placeholders.
     */
    override fun invoke(statement: SqlPreparedStatement) {
      // Statement parameters are 1-based
      ids.forEachIndexed { index, id ->
        statement.bindString(index + 1, impl.database.form_data_typesAdapter.idAdapter.encode(id))
      }
    }
  }

  /**
   * A reusable cursor-to-T function holding its mapper and the owning impl, whose database
   * supplies the adapters. It decodes columns in the same positions and with the same null
   * handling as the inline lambdas above, while its mapper parameters carry the names written
   * here.
   */
  internal class SelectByIdCursorMapper<T : Any>(
    private val mapper: (
      projectId: UUID,
      revision: Long,
      position: Long,
      createdAt: DateTime?,
      updatedAt: DateTime?,
      deviceCreatedAt: DateTime,
      deviceUpdatedAt: DateTime,
      deletedAt: DateTime?,
      id: UUID,
      name: String,
      description: String?,
      kind: FormDataType.Kind,
      enabled: Boolean,
      sortOrder: Long?,
      default: String?,
      hint: String?,
      defaultCheckboxValue: CheckboxState?,
      defaultValue: String?,
      defaultDateValue: LocalDate?,
      defaultDatetimeValue: DateTime?,
      unit: FormDataType.Unit?
    ) -> T,
    private val impl: FormDataTypesQueriesImpl
  ) : Function1<SqlCursor, T> {
    /**
     * Reads column 12 as enabled, true only when the stored value is 1, and passes columns 13 to
     * 15 and 17 through undecoded, exactly as the inline mappers do.
     */
    public override operator fun invoke(cursor: SqlCursor): T {
      return mapper(
        impl.database.form_data_typesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let { impl.database.form_data_typesAdapter.created_atAdapter.decode(it) },
        cursor.getLong(4)?.let { impl.database.form_data_typesAdapter.updated_atAdapter.decode(it) },
        impl.database.form_data_typesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        impl.database.form_data_typesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let { impl.database.form_data_typesAdapter.deleted_atAdapter.decode(it) },
        impl.database.form_data_typesAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)!!,
        cursor.getString(10),
        impl.database.form_data_typesAdapter.kindAdapter.decode(cursor.getString(11)!!),
        cursor.getLong(12)!! == 1L,
        cursor.getLong(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16)?.let { impl.database.form_data_typesAdapter.default_checkbox_valueAdapter.decode(it) },
        cursor.getString(17),
        cursor.getString(18)?.let { impl.database.form_data_typesAdapter.default_date_valueAdapter.decode(it) },
        cursor.getLong(19)?.let { impl.database.form_data_typesAdapter.default_datetime_valueAdapter.decode(it) },
        cursor.getString(20)?.let { impl.database.form_data_typesAdapter.unitAdapter.decode(it) }
      )
    }
  }
}
