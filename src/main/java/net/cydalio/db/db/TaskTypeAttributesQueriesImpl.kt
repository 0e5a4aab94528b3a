/*
 * Reads and writes rows of the task_type_attributes table, plus one lookup into
 * form_data_type_values, through a SqlDriver, converting UUIDs, kinds and timestamps with the
 * adapters held by database. Every write runs one SQL statement and then calls notifyQueries with
 * the same five listener lists, so each live query that could show the changed rows is told to
 * re-run, including one owned by taskAttributesQueries. Each read builds an inner Query subclass:
 * its execute runs the SQL whenever results are requested, and its mapper decodes cursor columns
 * by position. The one-argument read overloads just pass a mapper that builds the row class. The
 * listener lists are the shared state that ties writes to reads.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.Form_data_type_values
import net.cydalio.db.local.TaskTypeAttributesQueries
import net.cydalio.db.local.Task_type_attributes
import net.cydalio.models.CheckboxState
import net.cydalio.models.TaskTypeAttribute.Kind

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Write methods reach the listener lists through database rather than this, and that path also
 * covers the list of taskAttributesQueries; this instance's own lists are notified only when
 * database.taskTypeAttributesQueries refers to this same object.
 */
internal class TaskTypeAttributesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskTypeAttributesQueries {
  /**
   * Each list holds the Query objects built on it that currently have at least one listener,
   * because a Query adds itself when its first listener arrives. copyOnWriteList lets
   * notifyQueries iterate while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectByIdQuery instances, so an id lookup is re-run on every write, whichever row
   * changed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectActiveValuesForTaskTypeAttributeQuery. Writes here notify it because its
   * subquery reads reference_id, kind, visible and deleted_at from task_type_attributes, even
   * though the rows it returns come from form_data_type_values.
   */
  internal val selectActiveValuesForTaskTypeAttribute: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectActiveTaskTypeAttributesInProjectQuery.
   */
  internal val selectActiveTaskTypeAttributesInProject: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Removes every row with no filter, then notifies the same lists as every other write. Inside a
   * transaction, TransacterImpl holds the notification until the transaction ends.
   */
  override fun deleteAll() {
    driver.execute(-1246588269, """DELETE FROM task_type_attributes""", 0)
    notifyQueries(-1246588269) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Deletes all rows whose id is in the collection with one statement. For example, three ids give
   * WHERE id IN with three placeholders, bound at positions 1 to 3.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds the parenthesized placeholder list, with one placeholder per element, so the SQL text
    // differs with each collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with id.size, so no single cached
    // statement fits every call.
    driver.execute(null, """
    |DELETE
    |FROM task_type_attributes
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Bind positions are 1-based, hence index + 1. Each id goes through the same idAdapter
          // that insert uses, so stored and compared encodings agree.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.task_type_attributesAdapter.idAdapter.encode(id_))
          }
        }
    // Notifies all five lists even when no id matched, since the number of deleted rows is never
    // checked.
    notifyQueries(325829459) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Deletes the project's attributes by exact match on the encoded project_id. Rows in
   * form_data_type_values are left alone, yet selectActiveValuesForTaskTypeAttribute is still
   * notified, because its subquery no longer finds the deleted reference_id values.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1071055249,
        """
        |DELETE
        |FROM task_type_attributes
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.task_type_attributesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1071055249) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Maps each row straight into Task_type_attributes. The lambda parameter is named project_id_ so
   * it does not shadow the function argument project_id.
   */
  override fun selectActiveTaskTypeAttributesInProject(project_id: UUID):
      Query<Task_type_attributes> = selectActiveTaskTypeAttributesInProject(project_id) { id,
      task_type_id, name, kind, ordinal, precision, reference_id, default_value, minimum, maximum,
      is_required, visible, project_id_, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Task_type_attributes(
      id,
      task_type_id,
      name,
      kind,
      ordinal,
      precision,
      reference_id,
      default_value,
      minimum,
      maximum,
      is_required,
      visible,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Rows come from form_data_type_values, so the lambda follows that table's column order,
   * starting with project_id_ rather than id.
   */
  override fun selectActiveValuesForTaskTypeAttribute(list_kind: Kind, project_id: UUID):
      Query<Form_data_type_values> = selectActiveValuesForTaskTypeAttribute(list_kind, project_id) {
      project_id_, creator_user_id, last_editor_user_id, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at, id, hidden_at, number_value, name,
      description, checkbox_value, text_value, date_value, datetime_value, form_data_type_id ->
    Form_data_type_values(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      hidden_at,
      number_value,
      name,
      description,
      checkbox_value,
      text_value,
      date_value,
      datetime_value,
      form_data_type_id
    )
  }

  /**
   * Builds Task_type_attributes from the row. The lambda parameter id_ avoids shadowing the id
   * argument being searched for.
   */
  override fun selectById(id: UUID): Query<Task_type_attributes> = selectById(id) { id_,
      task_type_id, name, kind, ordinal, precision, reference_id, default_value, minimum, maximum,
      is_required, visible, project_id, creator_user_id, last_editor_user_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Task_type_attributes(
      id_,
      task_type_id,
      name,
      kind,
      ordinal,
      precision,
      reference_id,
      default_value,
      minimum,
      maximum,
      is_required,
      visible,
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Adds one row with a plain INSERT, so a clash on a unique or primary key raises an error from
   * the driver before notifyQueries runs.
   */
  override fun insert(
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The twenty placeholders match the twenty listed columns and the parameter count of 20. Each
    // bind index below must follow the column list order.
    driver.execute(-1058106052,
        """
        |INSERT INTO task_type_attributes (
        |    id,
        |    task_type_id,
        |    name,
        |    kind,
        |    ordinal,
        |    precision,
        |    reference_id,
        |    default_value,
        |    minimum,
        |    maximum,
        |    is_required,
        |    visible,
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
          // Non-null UUIDs go straight through their adapters. Nullable ones such as reference_id
          // use ?.let, so a null binds SQL NULL and never reaches the adapter.
          bindString(1, database.task_type_attributesAdapter.idAdapter.encode(id))
          bindString(2,
              database.task_type_attributesAdapter.task_type_idAdapter.encode(task_type_id))
          bindString(3, name)
          bindString(4, database.task_type_attributesAdapter.kindAdapter.encode(kind))
          // Int values are widened to Long because the driver binds integers only as Long;
          // nullable ones keep null through ?.
          bindLong(5, ordinal.toLong())
          bindLong(6, precision?.toLong())
          bindString(7, reference_id?.let { database.task_type_attributesAdapter.reference_idAdapter.encode(it) }
              )
          bindString(8, default_value)
          bindLong(9, minimum?.toLong())
          bindLong(10, maximum?.toLong())
          // Booleans are stored as 1 or 0. A null is_required stays NULL, so the column holds
          // three states, and the readers decode them back the same way.
          bindLong(11, is_required?.let { when (it) {
              true -> 1L
              false -> 0L
            } })
          bindLong(12, when (visible) {
              true -> 1L
              false -> 0L
            })
          bindString(13, database.task_type_attributesAdapter.project_idAdapter.encode(project_id))
          bindLong(14, creator_user_id)
          bindLong(15, last_editor_user_id)
          // Timestamps are encoded to Long by their adapters. created_at, updated_at and
          // deleted_at may be NULL, while device_created_at and device_updated_at always get a
          // value.
          bindLong(16, created_at?.let { database.task_type_attributesAdapter.created_atAdapter.encode(it) }
              )
          bindLong(17, updated_at?.let { database.task_type_attributesAdapter.updated_atAdapter.encode(it) }
              )
          bindLong(18,
              database.task_type_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(19,
              database.task_type_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(20, deleted_at?.let { database.task_type_attributesAdapter.deleted_atAdapter.encode(it) }
              )
        }
    // Runs only after execute returns without an error, so a failed insert notifies nobody.
    notifyQueries(-1058106052) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Binds exactly as insert does, but INSERT OR REPLACE first deletes any row whose unique key
   * clashes. If id is such a key, calling this twice with one id leaves a single row holding the
   * second call's values.
   */
  override fun insertOrReplace(
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // Placeholder count and bind order match insert exactly; keep the two methods in step when
    // columns change.
    driver.execute(314119541,
        """
        |INSERT OR REPLACE INTO task_type_attributes (
        |    id,
        |    task_type_id,
        |    name,
        |    kind,
        |    ordinal,
        |    precision,
        |    reference_id,
        |    default_value,
        |    minimum,
        |    maximum,
        |    is_required,
        |    visible,
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 20) {
          bindString(1, database.task_type_attributesAdapter.idAdapter.encode(id))
          bindString(2,
              database.task_type_attributesAdapter.task_type_idAdapter.encode(task_type_id))
          bindString(3, name)
          bindString(4, database.task_type_attributesAdapter.kindAdapter.encode(kind))
          bindLong(5, ordinal.toLong())
          bindLong(6, precision?.toLong())
          bindString(7, reference_id?.let { database.task_type_attributesAdapter.reference_idAdapter.encode(it) }
              )
          bindString(8, default_value)
          bindLong(9, minimum?.toLong())
          bindLong(10, maximum?.toLong())
          bindLong(11, is_required?.let { when (it) {
              true -> 1L
              false -> 0L
            } })
          bindLong(12, when (visible) {
              true -> 1L
              false -> 0L
            })
          bindString(13, database.task_type_attributesAdapter.project_idAdapter.encode(project_id))
          bindLong(14, creator_user_id)
          bindLong(15, last_editor_user_id)
          bindLong(16, created_at?.let { database.task_type_attributesAdapter.created_atAdapter.encode(it) }
              )
          bindLong(17, updated_at?.let { database.task_type_attributesAdapter.updated_atAdapter.encode(it) }
              )
          bindLong(18,
              database.task_type_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(19,
              database.task_type_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(20, deleted_at?.let { database.task_type_attributesAdapter.deleted_atAdapter.encode(it) }
              )
        }
    notifyQueries(314119541) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Overwrites every column except id on the row with the given id. id is the last parameter
   * because it fills the trailing WHERE placeholder. An unknown id changes nothing, but all lists
   * are still notified.
   */
  override fun update(
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    driver.execute(-713159860,
        """
        |UPDATE task_type_attributes
        |SET
        |    task_type_id = ?,
        |    name = ?,
        |    kind = ?,
        |    ordinal = ?,
        |    precision = ?,
        |    reference_id = ?,
        |    default_value = ?,
        |    minimum = ?,
        |    maximum = ?,
        |    is_required = ?,
        |    visible = ?,
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 20) {
          // Indices here are one lower than in insert, because id moved from the first position to
          // the last.
          bindString(1,
              database.task_type_attributesAdapter.task_type_idAdapter.encode(task_type_id))
          bindString(2, name)
          bindString(3, database.task_type_attributesAdapter.kindAdapter.encode(kind))
          bindLong(4, ordinal.toLong())
          bindLong(5, precision?.toLong())
          bindString(6, reference_id?.let { database.task_type_attributesAdapter.reference_idAdapter.encode(it) }
              )
          bindString(7, default_value)
          bindLong(8, minimum?.toLong())
          bindLong(9, maximum?.toLong())
          bindLong(10, is_required?.let { when (it) {
              true -> 1L
              false -> 0L
            } })
          bindLong(11, when (visible) {
              true -> 1L
              false -> 0L
            })
          bindString(12, database.task_type_attributesAdapter.project_idAdapter.encode(project_id))
          bindLong(13, creator_user_id)
          bindLong(14, last_editor_user_id)
          bindLong(15, created_at?.let { database.task_type_attributesAdapter.created_atAdapter.encode(it) }
              )
          bindLong(16, updated_at?.let { database.task_type_attributesAdapter.updated_atAdapter.encode(it) }
              )
          bindLong(17,
              database.task_type_attributesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(18,
              database.task_type_attributesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(19, deleted_at?.let { database.task_type_attributesAdapter.deleted_atAdapter.encode(it) }
              )
          // Binds the WHERE id at position 20, after the nineteen SET values; it must stay last to
          // match the final placeholder.
          bindString(20, database.task_type_attributesAdapter.idAdapter.encode(id))
        }
    notifyQueries(-713159860) {
      database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypeAttributesQueries.selectActiveValuesForTaskTypeAttribute +
          database.taskAttributesQueries.selectActiveNonHiddenTaskAttributesInTask +
          database.taskTypeAttributesQueries.selectById +
          database.taskTypeAttributesQueries.selectAll
    }
  }

  /**
   * Reads each column by position, so it relies on SELECT * returning columns in the insert column
   * order. Integer columns come back as Long, and toInt keeps only the low 32 bits, so 4294967297
   * reads as 1. A NULL in a column read with !! throws NullPointerException.
   */
  fun <T : Any> selectActiveTaskTypeAttributesInProject(project_id: UUID, mapper: (
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectActiveTaskTypeAttributesInProjectQuery(project_id) { cursor ->
    mapper(
      database.task_type_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_type_attributesAdapter.task_type_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      database.task_type_attributesAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)?.toInt(),
      cursor.getString(6)?.let { database.task_type_attributesAdapter.reference_idAdapter.decode(it)
          },
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.let { when (it) {
          // Any stored value other than 1 decodes as false, so 2 also reads as false. A NULL stays
          // null through ?.let, which keeps is_required's third state.
          1L -> true
          else -> false
        } },
      when (cursor.getLong(11)!!) {
        // visible uses !!, so a NULL in that column throws while mapping instead of reading as
        // false.
        1L -> true
        else -> false
      },
      database.task_type_attributesAdapter.project_idAdapter.decode(cursor.getString(12)!!),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)?.let { database.task_type_attributesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.task_type_attributesAdapter.updated_atAdapter.decode(it) },
      database.task_type_attributesAdapter.device_created_atAdapter.decode(cursor.getLong(17)!!),
      database.task_type_attributesAdapter.device_updated_atAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)?.let { database.task_type_attributesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Decodes through form_data_type_valuesAdapter, not task_type_attributesAdapter, since every
   * column comes from form_data_type_values. checkbox_value and date_value are decoded from
   * strings; the other timestamps are decoded from Long values.
   */
  fun <T : Any> selectActiveValuesForTaskTypeAttribute(list_kind: Kind, project_id: UUID, mapper: (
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
    number_value: Long?,
    name: String?,
    description: String?,
    checkbox_value: CheckboxState?,
    text_value: String?,
    date_value: LocalDate?,
    datetime_value: DateTime?,
    form_data_type_id: UUID
  ) -> T): Query<T> = SelectActiveValuesForTaskTypeAttributeQuery(list_kind, project_id) { cursor ->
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
      cursor.getString(13)?.let { database.form_data_type_valuesAdapter.checkbox_valueAdapter.decode(it)
          },
      cursor.getString(14),
      cursor.getString(15)?.let { database.form_data_type_valuesAdapter.date_valueAdapter.decode(it)
          },
      cursor.getLong(16)?.let { database.form_data_type_valuesAdapter.datetime_valueAdapter.decode(it)
          },
      database.form_data_type_valuesAdapter.form_data_type_idAdapter.decode(cursor.getString(17)!!)
    )
  }

  /**
   * Decodes exactly like selectActiveTaskTypeAttributesInProject; the two mappers must change
   * together when a column is added or reordered.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_type_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_type_attributesAdapter.task_type_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      database.task_type_attributesAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)?.toInt(),
      cursor.getString(6)?.let { database.task_type_attributesAdapter.reference_idAdapter.decode(it)
          },
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)?.toInt(),
      cursor.getLong(10)?.let { when (it) {
          1L -> true
          else -> false
        } },
      when (cursor.getLong(11)!!) {
        1L -> true
        else -> false
      },
      database.task_type_attributesAdapter.project_idAdapter.decode(cursor.getString(12)!!),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)?.let { database.task_type_attributesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.task_type_attributesAdapter.updated_atAdapter.decode(it) },
      database.task_type_attributesAdapter.device_created_atAdapter.decode(cursor.getLong(17)!!),
      database.task_type_attributesAdapter.device_updated_atAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)?.let { database.task_type_attributesAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Keeps project_id so execute can run the same SQL again each time listeners are notified.
   * Passing selectActiveTaskTypeAttributesInProject to the Query base is what lets writes reach
   * it.
   */
  internal inner class SelectActiveTaskTypeAttributesInProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaskTypeAttributesInProject, mapper) {
    /**
     * Returns visible, undeleted attributes of the project's default task type. LIMIT 1 has no
     * ORDER BY, so if several task_types rows have is_default = 1, only one of them is used and
     * which one is not fixed. If there is none, the result is empty.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-1951581415,
            """
            |SELECT * FROM task_type_attributes
            |WHERE
            |    task_type_id IN (
            |     SELECT id FROM task_types WHERE project_id =?
            |     AND is_default = 1 LIMIT 1
            |    ) AND
            |    project_id =? AND
            |    deleted_at IS NULL AND visible = 1
            """.trimMargin(), 2) {
          // One encoded value fills both placeholders, so task_types.project_id in the subquery
          // and the outer project_id are compared with the same string.
          val encoded = 
              database.task_typesAdapter.project_idAdapter.encode(project_id)
          bindString(1, encoded)
          bindString(2, encoded)
        }

    override fun toString(): String = "TaskTypeAttributes.sq:selectActiveTaskTypeAttributesInProject"
  }

  /**
   * Keeps list_kind and project_id so each re-run binds the same filter.
   */
  internal inner class SelectActiveValuesForTaskTypeAttributeQuery<out T : Any>(
    val list_kind: Kind,
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveValuesForTaskTypeAttribute, mapper) {
    /**
     * Returns undeleted values of any form data type referenced by a visible, undeleted attribute
     * of list_kind in the project. hidden_at is not filtered, so hidden values come back too.
     * Attributes with a NULL reference_id add nothing, because IN never matches NULL.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-940289861,
            """
            |SELECT * FROM form_data_type_values
            |WHERE form_data_type_id IN (
            |    SELECT reference_id FROM task_type_attributes
            |    WHERE kind = ? AND
            |    task_type_attributes.project_id =?
            |    AND visible = 1 AND deleted_at IS NULL
            |) AND deleted_at IS NULL
            """.trimMargin(), 2) {
          // kind is encoded with the same kindAdapter used on insert, so the comparison matches
          // the stored text.
          bindString(1, database.task_type_attributesAdapter.kindAdapter.encode(list_kind))
          bindString(2,
              database.task_type_attributesAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "TaskTypeAttributes.sq:selectActiveValuesForTaskTypeAttribute"
  }

  /**
   * Registers in selectById, so a write to any row makes it re-run, whatever id it holds.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on the encoded id; an unknown id gives an empty cursor rather than an error.
     */
    override fun execute(): SqlCursor = driver.executeQuery(884932593,
        """
        |SELECT *
        |FROM task_type_attributes
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_type_attributesAdapter.idAdapter.encode(id))
        }

    /**
     * This text appears in messages such as the one executeAsOne raises when more than one row
     * comes back.
     */
    override fun toString(): String = "TaskTypeAttributes.sq:selectById"
  }
}
