/*
 * Keeps the form_data_type_values table in a SQLDelight database, with reads and writes that run
 * SQL through the shared SqlDriver. Values go through the adapters held by SqlDelightDatabaseImpl:
 * UUID, DateTime, LocalDate and CheckboxState become stored strings or longs on the way in and are
 * decoded on the way out. The two reads return lazy Query objects whose execute runs the SELECT
 * anew each time and whose mapper turns one cursor row into a result. The three copy-on-write
 * lists link reads and writes: Query objects made by the reads sit there, and after each statement
 * every write passes them to notifyQueries so observers re-run.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormDataTypeValuesQueries
import net.cydalio.db.local.Form_data_type_values
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Extending TransacterImpl makes notifyQueries transaction-aware: inside a transaction the
 * notification waits until commit, otherwise listeners are told at once.
 */
internal class FormDataTypeValuesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormDataTypeValuesQueries {
  /**
   * Registry used only for change notification: a Query built on one of these lists adds itself
   * when it gets its first listener, and the write methods pass the lists to notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live SelectByIdQuery instances, since that class passes this list to its Query
   * superclass.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live SelectActiveNonHiddenValuesInQuery instances; writes that change hidden_at or
   * deleted_at must reach these because those columns decide which rows the query returns.
   */
  internal val selectActiveNonHiddenValuesIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row of the table with no WHERE clause and binds no parameters, hence the count
   * of 0.
   */
  override fun deleteAll() {
    driver.execute(-501840385, """DELETE FROM form_data_type_values""", 0)
    // The lambda gathers listeners from this class and from the task type attribute and form
    // section record input value query groups, so their reads that touch this table refresh too.
    // Leaving one out would keep its observers on stale rows.
    notifyQueries(-501840385, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Generic form of the lookup: the cursor columns are read by position, 0 to 17, in the same
   * order the mapper receives them, so the positions must match the table's column order returned
   * by SELECT *. Columns read with !! must never hold NULL or decoding throws; timestamps and the
   * DateTime value are stored as longs, while ids, date_value and checkbox_value are stored as
   * strings, each decoded through its adapter.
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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
      cursor.getString(14),
      cursor.getString(15)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
      cursor.getLong(16)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(17)!!)
    )
  }

  /**
   * Builds the row type from the mapped columns; the lambda names the id parameter id_ so it does
   * not shadow the id argument of this method.
   */
  override fun selectById(id: UUID): Query<Form_data_type_values> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, hidden_at, long_value, small_text_value, big_text_value,
      checkbox_value, decimal_value, date_value, datetime_value, form_data_type_id ->
    Form_data_type_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      hidden_at,
      long_value,
      small_text_value,
      big_text_value,
      checkbox_value,
      decimal_value,
      date_value,
      datetime_value,
      form_data_type_id
    )
  }

  /**
   * Deletes all rows whose id is in the given collection, one bound parameter per element.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Produces a placeholder list sized to the collection, for example "(?, ?, ?)" for three ids,
    // which is placed straight into the SQL text.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text differs with the size of the collection, so no
    // single fixed statement would fit every call.
    driver.execute(null, """
    |DELETE
    |FROM form_data_type_values
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are numbered from 1, and binding follows the iteration order of the
      // collection; for ids a and b, a goes to 1 and b to 2.
      var idIndex = 1
      for (ids in id) {
        bindString(idIndex++, database.form_data_type_valuesAdapter.idAdapter.encode(ids))
      }
    }
    // Same set of queries as every other write here, so a partial delete refreshes the same
    // observers as a full one.
    notifyQueries(-1230992449, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Writes a full row; with INSERT OR REPLACE, a row that breaks a uniqueness constraint is
   * deleted and the new one is stored in its place instead of the statement failing.
   */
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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) {
    // The 18 placeholders follow the column list order, so the bind positions below must follow it
    // too.
    driver.execute(71026657, """
        |INSERT OR REPLACE INTO form_data_type_values (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    hidden_at,
        |    long_value,
        |    small_text_value,
        |    big_text_value,
        |    checkbox_value,
        |    decimal_value,
        |    date_value,
        |    datetime_value,
        |    form_data_type_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
      // Nullable columns are encoded only when present; a null value is bound as SQL NULL rather
      // than passed to its adapter.
      bindString(1, database.form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4,
          created_at?.let { database.form_data_type_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5,
          updated_at?.let { database.form_data_type_valuesAdapter.updated_atAdapter.encode(it) })
      bindLong(6,
          database.form_data_type_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.form_data_type_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8,
          deleted_at?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_data_type_valuesAdapter.idAdapter.encode(id))
      bindLong(10,
          hidden_at?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.encode(it) })
      bindLong(11, long_value)
      bindString(12, small_text_value)
      bindString(13, big_text_value)
      // checkbox_value is stored as a string through its adapter, unlike the long-encoded time
      // columns around it.
      bindString(14,
          checkbox_value?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.encode(it) })
      bindString(15, decimal_value)
      bindString(16,
          date_value?.let { database.form_data_type_valuesAdapter.date_valueAdapter.encode(it) })
      bindLong(17,
          datetime_value?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.encode(it) })
      bindString(18,
          database.form_data_type_valuesAdapter.form_data_type_idAdapter.encode(form_data_type_id))
    }
    // Notified after the statement runs, so listeners that re-query see the new row.
    notifyQueries(71026657, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Removes every row belonging to one project, whether or not it is hidden or soft-deleted.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1539884507, """
        |DELETE
        |FROM form_data_type_values
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
    }
    // Runs even when no row matched, so listeners may re-query without any change having happened.
    notifyQueries(1539884507, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Rewrites every column except id of the row with the given id; if no row has that id nothing
   * changes and no error is raised.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID,
    id: UUID
  ) {
    // Parameter order follows the SQL text: the seventeen SET columns come first and the WHERE id
    // comes last, unlike the insert statements where id is at position 9.
    driver.execute(-160387232, """
        |UPDATE form_data_type_values
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    hidden_at = ?,
        |    long_value = ?,
        |    small_text_value = ?,
        |    big_text_value = ?,
        |    checkbox_value = ?,
        |    decimal_value = ?,
        |    date_value = ?,
        |    datetime_value = ?,
        |    form_data_type_id = ?
        |WHERE id = ?
        """.trimMargin(), 18) {
      // Bind positions here are shifted from the insert methods because id is absent from the SET
      // list; hidden_at, for example, is 9 here and 10 in insert.
      bindString(1, database.form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4,
          created_at?.let { database.form_data_type_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5,
          updated_at?.let { database.form_data_type_valuesAdapter.updated_atAdapter.encode(it) })
      bindLong(6,
          database.form_data_type_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.form_data_type_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8,
          deleted_at?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.encode(it) })
      bindLong(9,
          hidden_at?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.encode(it) })
      bindLong(10, long_value)
      bindString(11, small_text_value)
      bindString(12, big_text_value)
      bindString(13,
          checkbox_value?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.encode(it) })
      bindString(14, decimal_value)
      bindString(15,
          date_value?.let { database.form_data_type_valuesAdapter.date_valueAdapter.encode(it) })
      bindLong(16,
          datetime_value?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.encode(it) })
      bindString(17,
          database.form_data_type_valuesAdapter.form_data_type_idAdapter.encode(form_data_type_id))
      // Binds the key of the WHERE clause in the last slot, matching the final placeholder.
      bindString(18, database.form_data_type_valuesAdapter.idAdapter.encode(id))
    }
    notifyQueries(-160387232, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Plain INSERT: unlike insertOrReplace, a row that breaks a uniqueness constraint makes the
   * statement fail and nothing is stored.
   */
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
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) {
    // Same column list and bind order as insertOrReplace; only the conflict handling differs.
    driver.execute(-505333424, """
        |INSERT INTO form_data_type_values (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    hidden_at,
        |    long_value,
        |    small_text_value,
        |    big_text_value,
        |    checkbox_value,
        |    decimal_value,
        |    date_value,
        |    datetime_value,
        |    form_data_type_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
      bindString(1, database.form_data_type_valuesAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4,
          created_at?.let { database.form_data_type_valuesAdapter.created_atAdapter.encode(it) })
      bindLong(5,
          updated_at?.let { database.form_data_type_valuesAdapter.updated_atAdapter.encode(it) })
      bindLong(6,
          database.form_data_type_valuesAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.form_data_type_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8,
          deleted_at?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_data_type_valuesAdapter.idAdapter.encode(id))
      bindLong(10,
          hidden_at?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.encode(it) })
      bindLong(11, long_value)
      bindString(12, small_text_value)
      bindString(13, big_text_value)
      bindString(14,
          checkbox_value?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.encode(it) })
      bindString(15, decimal_value)
      bindString(16,
          date_value?.let { database.form_data_type_valuesAdapter.date_valueAdapter.encode(it) })
      bindLong(17,
          datetime_value?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.encode(it) })
      bindString(18,
          database.form_data_type_valuesAdapter.form_data_type_idAdapter.encode(form_data_type_id))
    }
    // Notifies the same set of queries as the other writes, including those in the other query
    // groups.
    notifyQueries(-505333424, {database.formDataTypeValuesQueries.selectAll +
        database.formDataTypeValuesQueries.selectById +
        database.formDataTypeValuesQueries.selectActiveNonHiddenValuesIn +
        database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInRecordValue +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
        database.formSectionRecordInputValuesQueries.selectActiveDataTypeValuesInRecordValueForInput})
  }

  /**
   * Decodes rows the same way as the selectById mapper, column for column, so any change to the
   * table's column order must be made in both.
   */
  fun <T : Any> selectActiveNonHiddenValuesIn(form_data_type_id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    hidden_at: DateTime?,
    long_value: Long?,
    small_text_value: String?,
    big_text_value: String?,
    checkbox_value: CheckboxState?,
    decimal_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T): Query<T> = SelectActiveNonHiddenValuesInQuery(form_data_type_id) { cursor ->
    mapper(
      database.form_data_type_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_data_type_valuesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_data_type_valuesAdapter.updated_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_data_type_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_data_type_valuesAdapter.deleted_atAdapter.decode(it) },
      database.form_data_type_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)?.let { database.form_data_type_valuesAdapter.hidden_atAdapter.decode(it) },
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it) },
      cursor.getString(14),
      cursor.getString(15)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it) },
      cursor.getLong(16)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it) },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(17)!!)
    )
  }

  /**
   * The last lambda parameter is named form_data_type_id_ so it does not shadow the method's own
   * filter argument.
   */
  override fun selectActiveNonHiddenValuesIn(form_data_type_id: UUID): Query<Form_data_type_values>
      = selectActiveNonHiddenValuesIn(form_data_type_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at, id, hidden_at, long_value, small_text_value, big_text_value, checkbox_value,
      decimal_value, date_value, datetime_value, form_data_type_id_ ->
    Form_data_type_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      hidden_at,
      long_value,
      small_text_value,
      big_text_value,
      checkbox_value,
      decimal_value,
      date_value,
      datetime_value,
      form_data_type_id_
    )
  }

  /**
   * Holds the bound id so execute can re-run the same lookup each time results are requested or
   * listeners are notified.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on id, so it yields at most one row if id is unique, and it returns hidden and
     * soft-deleted rows too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1797686779, """
    |SELECT *
    |FROM form_data_type_values
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_data_type_valuesAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "FormDataTypeValues.sq:selectById"
  }

  /**
   * Keeps the filter id for repeated runs of execute; the query registers in
   * selectActiveNonHiddenValuesIn, which every write here notifies.
   */
  internal inner class SelectActiveNonHiddenValuesInQuery<out T : Any>(
    public val form_data_type_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveNonHiddenValuesIn, mapper) {
    /**
     * A row is returned only if it matches the type id and both deleted_at and hidden_at are NULL;
     * a matching row with hidden_at set is left out.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1234473371, """
    |SELECT *
    |FROM form_data_type_values
    |WHERE
    |    form_data_type_id = ? AND
    |    deleted_at IS NULL AND
    |    hidden_at IS NULL
    """.trimMargin(), 1) {
      bindString(1,
          database.form_data_type_valuesAdapter.form_data_type_idAdapter.encode(form_data_type_id))
    }

    /**
     * Gives the source file and label of the query as its text, which makes it easy to tell apart
     * from others when inspected or logged.
     */
    override fun toString(): String = "FormDataTypeValues.sq:selectActiveNonHiddenValuesIn"
  }
}
