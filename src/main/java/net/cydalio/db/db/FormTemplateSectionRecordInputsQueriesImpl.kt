/*
 * Provides SQL access to the form_template_section_record_inputs table on top of a SqlDriver. Each
 * write method encodes its arguments through the per-column adapters held by database, runs one
 * statement, then calls notifyQueries. That call makes every live query over this table re-run.
 * The read methods return lazy Query objects: the SELECT runs only when the caller executes the
 * query, and a mapper decodes cursor columns 0 to 18 back into typed values. Live queries join the
 * three listener lists declared at the top, and that is the only way writes reach them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormTemplateSectionRecordInputsQueries
import net.cydalio.db.local.Form_template_section_record_inputs
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime

/**
 * Extends TransacterImpl so the inherited transaction handling and notifyQueries share the same
 * driver as the statements below. The database object supplies the column adapters, and the notify
 * lambdas read the listener lists through it.
 */
internal class FormTemplateSectionRecordInputsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormTemplateSectionRecordInputsQueries {
  /**
   * Every write method includes this list in its notification set, so any Query registered here
   * re-runs after inserts, updates and deletes.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the SelectByIdQuery objects that currently have listeners. A Query adds itself here when
   * its first listener attaches and removes itself when its last listener leaves.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Plays the same role for SelectActiveFormTemplateSectionRecordInputsInQuery. copyOnWriteList
   * lets notifyQueries iterate a snapshot while listeners are added or removed.
   */
  internal val selectActiveFormTemplateSectionRecordInputsIn: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included, because the statement has no WHERE clause. The
   * same integer identifier goes to execute, for statement caching, and to notifyQueries, for
   * deduplication.
   */
  public override fun deleteAll() {
    driver.execute(-1101190522, """DELETE FROM form_template_section_record_inputs""", 0)
    // Notifies all three listener lists. Inside a transaction, TransacterImpl holds the
    // notification until the transaction completes instead of firing it at once.
    notifyQueries(-1101190522, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id. For example, three ids give the text (?, ?,
    // ?) and binding positions 1 to 3.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the statement identifier because the SQL text changes with the number of ids,
    // so one cached statement cannot serve every call. The bind count given to the driver is
    // id.size.
    driver.execute(null, """
    |DELETE
    |FROM form_template_section_record_inputs
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Binds each id at index + 1 because SQL parameters are 1-based. Each id is encoded with
          // the same idAdapter that insert uses, so the compared text matches what is stored.
          id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_template_section_record_inputsAdapter.idAdapter.encode(id_))
}}
    // Uses a fixed identifier here even though execute had none. Inside a transaction,
    // TransacterImpl keeps one pending notification per identifier, so several deletes in one
    // transaction notify listeners only once, at the end.
    notifyQueries(-1680856442, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  public override fun deleteByProjectId(project_id: UUID) {
    // Removes every row of the given project, soft-deleted ones included. Rows of other projects
    // are untouched.
    driver.execute(-1723731102, """
        |DELETE
        |FROM form_template_section_record_inputs
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // project_id is encoded with the column's own adapter, so the equality test compares
          // against the same text form that insert and update store.
          bindString(1, database.form_template_section_record_inputsAdapter.project_idAdapter.encode(project_id))
}
    notifyQueries(-1723731102, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  /**
   * Adds one row. If the row breaks a uniqueness constraint, the driver's error propagates out of
   * execute. notifyQueries is then never reached, so listeners are not told of a failed write.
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
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?
  ) {
    // The 19 bound values follow the order of the column list. Positions 1 to 19 must stay aligned
    // with that list, or values land in the wrong columns.
    driver.execute(813513257, """
        |INSERT INTO form_template_section_record_inputs (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    ordinal,
        |    min_values,
        |    max_values,
        |    kind,
        |    form_data_type_id,
        |    entity_type,
        |    expression,
        |    summary_expression,
        |    form_template_section_record_id,
        |    default_entity_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 19) {
          // UUID and enum values go through their adapters to strings, and timestamps go to longs.
          // A nullable argument uses ?.let, so null binds SQL NULL and its adapter's encode is
          // never called.
          bindString(
            1,
            database.form_template_section_record_inputsAdapter.project_idAdapter.encode(project_id)
          )
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(
            4,
            created_at?.let { database.form_template_section_record_inputsAdapter.created_atAdapter.encode(it) }
          )
          bindLong(
            5,
            updated_at?.let { database.form_template_section_record_inputsAdapter.updated_atAdapter.encode(it) }
          )
          bindLong(
            6,
            database.form_template_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at)
          )
          bindLong(
            7,
            database.form_template_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at)
          )
          bindLong(
            8,
            deleted_at?.let { database.form_template_section_record_inputsAdapter.deleted_atAdapter.encode(it) }
          )
          bindString(
            9,
            database.form_template_section_record_inputsAdapter.idAdapter.encode(id)
          )
          // Int columns are widened to Long for binding. The read mappers narrow them back with
          // toInt.
          bindLong(10, ordinal.toLong())
          bindLong(11, min_values.toLong())
          bindLong(12, max_values.toLong())
          bindString(
            13,
            database.form_template_section_record_inputsAdapter.kindAdapter.encode(kind)
          )
          bindString(
            14,
            form_data_type_id?.let { database.form_template_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) }
          )
          bindString(
            15,
            entity_type?.let { database.form_template_section_record_inputsAdapter.entity_typeAdapter.encode(it) }
          )
          // The free-text expression columns need no adapter and bind as given, null included.
          bindString(16, expression)
          bindString(17, summary_expression)
          bindString(
            18,
            database.form_template_section_record_inputsAdapter.form_template_section_record_idAdapter.encode(form_template_section_record_id)
          )
          bindString(
            19,
            default_entity_id?.let { database.form_template_section_record_inputsAdapter.default_entity_idAdapter.encode(it) }
          )
}
    // Runs only after the insert succeeds. It tells all three listener lists, because a new row
    // can change any of their results.
    notifyQueries(813513257, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  /**
   * Takes the same columns and binding order as insert. On a uniqueness conflict, SQLite deletes
   * the conflicting row and then inserts this one. Every column, creator_user_id and created_at
   * included, therefore takes the new values rather than merging with the old row.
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
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?
  ) {
    // The identifier differs from insert's because the SQL text differs; each distinct statement
    // is cached under its own number.
    driver.execute(2002823976, """
        |INSERT OR REPLACE INTO form_template_section_record_inputs (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    ordinal,
        |    min_values,
        |    max_values,
        |    kind,
        |    form_data_type_id,
        |    entity_type,
        |    expression,
        |    summary_expression,
        |    form_template_section_record_id,
        |    default_entity_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 19) {
          bindString(
            1,
            database.form_template_section_record_inputsAdapter.project_idAdapter.encode(project_id)
          )
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(
            4,
            created_at?.let { database.form_template_section_record_inputsAdapter.created_atAdapter.encode(it) }
          )
          bindLong(
            5,
            updated_at?.let { database.form_template_section_record_inputsAdapter.updated_atAdapter.encode(it) }
          )
          bindLong(
            6,
            database.form_template_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at)
          )
          bindLong(
            7,
            database.form_template_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at)
          )
          bindLong(
            8,
            deleted_at?.let { database.form_template_section_record_inputsAdapter.deleted_atAdapter.encode(it) }
          )
          bindString(
            9,
            database.form_template_section_record_inputsAdapter.idAdapter.encode(id)
          )
          bindLong(10, ordinal.toLong())
          bindLong(11, min_values.toLong())
          bindLong(12, max_values.toLong())
          bindString(
            13,
            database.form_template_section_record_inputsAdapter.kindAdapter.encode(kind)
          )
          bindString(
            14,
            form_data_type_id?.let { database.form_template_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) }
          )
          bindString(
            15,
            entity_type?.let { database.form_template_section_record_inputsAdapter.entity_typeAdapter.encode(it) }
          )
          bindString(16, expression)
          bindString(17, summary_expression)
          bindString(
            18,
            database.form_template_section_record_inputsAdapter.form_template_section_record_idAdapter.encode(form_template_section_record_id)
          )
          bindString(
            19,
            default_entity_id?.let { database.form_template_section_record_inputsAdapter.default_entity_idAdapter.encode(it) }
          )
}
    // Notifies the same three lists as insert, whether the statement inserted a fresh row or
    // replaced one.
    notifyQueries(2002823976, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  /**
   * Returns a lazy Query over the inputs of one form template. The mapper runs once per row,
   * reading cursor indexes in table column order: index 8 is id and index 17 is
   * form_template_section_record_id. Non-null columns are read with !!, so a stored NULL in one of
   * them throws while mapping; nullable columns decode only when present. toInt keeps the low 32
   * bits of the stored long, so 4294967297 would come back as 1.
   */
  fun <T : Any> selectActiveFormTemplateSectionRecordInputsIn(form_template_id:
      UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    Int,
    Int,
    FormInputKind,
    UUID?,
    FormInputEntityType?,
    String?,
    String?,
    UUID,
    UUID?
  ) -> T): Query<T> = SelectActiveFormTemplateSectionRecordInputsInQuery(form_template_id) { cursor ->
    mapper(
      database.form_template_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_section_record_inputsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_section_record_inputsAdapter.updated_atAdapter.decode(it) },
      database.form_template_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
      database.form_template_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      database.form_template_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.form_template_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.form_template_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      database.form_template_section_record_inputsAdapter.form_template_section_record_idAdapter.decode(cursor.getString(17)!!),
      cursor.getString(18)?.let { database.form_template_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
    )
  }

  /**
   * Builds the same per-row mapping on top of SelectByIdQuery. Rows are returned whatever their
   * deleted_at, because that query has no deleted_at filter.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    Int,
    Int,
    FormInputKind,
    UUID?,
    FormInputEntityType?,
    String?,
    String?,
    UUID,
    UUID?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_template_section_record_inputsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_section_record_inputsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_section_record_inputsAdapter.updated_atAdapter.decode(it) },
      database.form_template_section_record_inputsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_section_record_inputsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_section_record_inputsAdapter.deleted_atAdapter.decode(it) },
      database.form_template_section_record_inputsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      database.form_template_section_record_inputsAdapter.kindAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.form_template_section_record_inputsAdapter.form_data_type_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.form_template_section_record_inputsAdapter.entity_typeAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16),
      database.form_template_section_record_inputsAdapter.form_template_section_record_idAdapter.decode(cursor.getString(17)!!),
      cursor.getString(18)?.let { database.form_template_section_record_inputsAdapter.default_entity_idAdapter.decode(it) }
    )
  }

  /**
   * Overwrites every column except id on rows whose id matches. id is bound last, at position 19,
   * to fill the WHERE placeholder. When no row matches, nothing changes, yet listeners are still
   * notified.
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
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?,
    id: UUID
  ) {
    // The SET list carries 18 placeholders and the WHERE clause one more, giving the 19 values
    // bound below.
    driver.execute(1158459449, """
        |UPDATE form_template_section_record_inputs
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    ordinal = ?,
        |    min_values = ?,
        |    max_values = ?,
        |    kind = ?,
        |    form_data_type_id = ?,
        |    entity_type = ?,
        |    expression = ?,
        |    summary_expression = ?,
        |    form_template_section_record_id = ?,
        |    default_entity_id = ?
        |WHERE id = ?
        """.trimMargin(), 19) {
          bindString(
            1,
            database.form_template_section_record_inputsAdapter.project_idAdapter.encode(project_id)
          )
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(
            4,
            created_at?.let { database.form_template_section_record_inputsAdapter.created_atAdapter.encode(it) }
          )
          bindLong(
            5,
            updated_at?.let { database.form_template_section_record_inputsAdapter.updated_atAdapter.encode(it) }
          )
          bindLong(
            6,
            database.form_template_section_record_inputsAdapter.device_created_atAdapter.encode(device_created_at)
          )
          bindLong(
            7,
            database.form_template_section_record_inputsAdapter.device_updated_atAdapter.encode(device_updated_at)
          )
          bindLong(
            8,
            deleted_at?.let { database.form_template_section_record_inputsAdapter.deleted_atAdapter.encode(it) }
          )
          // From here on, positions sit one lower than in insert: ordinal binds at 9 instead of
          // 10, because id moved from position 9 to the end.
          bindLong(9, ordinal.toLong())
          bindLong(10, min_values.toLong())
          bindLong(11, max_values.toLong())
          bindString(
            12,
            database.form_template_section_record_inputsAdapter.kindAdapter.encode(kind)
          )
          bindString(
            13,
            form_data_type_id?.let { database.form_template_section_record_inputsAdapter.form_data_type_idAdapter.encode(it) }
          )
          bindString(
            14,
            entity_type?.let { database.form_template_section_record_inputsAdapter.entity_typeAdapter.encode(it) }
          )
          bindString(15, expression)
          bindString(16, summary_expression)
          bindString(
            17,
            database.form_template_section_record_inputsAdapter.form_template_section_record_idAdapter.encode(form_template_section_record_id)
          )
          bindString(
            18,
            default_entity_id?.let { database.form_template_section_record_inputsAdapter.default_entity_idAdapter.encode(it) }
          )
          // Fills the WHERE id placeholder.
          bindString(
            19,
            database.form_template_section_record_inputsAdapter.idAdapter.encode(id)
          )
}
    // Notifies all three lists after the statement runs, whether or not any row matched.
    notifyQueries(1158459449, {database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
        database.formTemplateSectionRecordInputsQueries.selectById +
        database.formTemplateSectionRecordInputsQueries.selectAll})
  }

  /**
   * Supplies a mapper that packs the 19 decoded values into a Form_template_section_record_inputs
   * row. The values are passed in the same order as the constructor parameters.
   */
  public override
      fun selectActiveFormTemplateSectionRecordInputsIn(form_template_id: UUID):
      Query<Form_template_section_record_inputs> =
      selectActiveFormTemplateSectionRecordInputsIn(form_template_id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id, ordinal, min_values, max_values, kind, form_data_type_id,
      entity_type, expression, summary_expression, form_template_section_record_id,
      default_entity_id ->
    Form_template_section_record_inputs(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      ordinal,
      min_values,
      max_values,
      kind,
      form_data_type_id,
      entity_type,
      expression,
      summary_expression,
      form_template_section_record_id,
      default_entity_id
    )
  }

  /**
   * The mapper's id_ parameter avoids shadowing the method's id argument. It carries the id read
   * from each row, which equals the argument for every matched row.
   */
  public override
      fun selectById(id: UUID): Query<Form_template_section_record_inputs> = selectById(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, ordinal, min_values, max_values, kind, form_data_type_id,
      entity_type, expression, summary_expression, form_template_section_record_id,
      default_entity_id ->
    Form_template_section_record_inputs(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      ordinal,
      min_values,
      max_values,
      kind,
      form_data_type_id,
      entity_type,
      expression,
      summary_expression,
      form_template_section_record_id,
      default_entity_id
    )
  }

  /**
   * Declared as an inner class so execute can reach driver and database. Passing the
   * selectActiveFormTemplateSectionRecordInputsIn list to Query is what lets writes notify it. The
   * stored form_template_id is bound again on every execute.
   */
  internal inner class SelectActiveFormTemplateSectionRecordInputsInQuery<out T : Any>(
    public val form_template_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormTemplateSectionRecordInputsIn, mapper) {
    /**
     * The inner joins drop any input whose record row or section row is missing. deleted_at is
     * checked on the input table only. Selecting form_template_section_record_inputs.* keeps just
     * that table's 19 columns, so the mapper's cursor indexes line up.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-909190284,
        """
    |SELECT form_template_section_record_inputs.*
    |FROM form_template_section_record_inputs
    |    INNER JOIN form_template_section_records ON form_template_section_records.id = form_template_section_record_inputs.form_template_section_record_id
    |    INNER JOIN form_template_sections ON form_template_sections.id = form_template_section_records.form_template_section_id
    |WHERE
    |    form_template_sections.form_template_id = ? AND
    |    form_template_section_record_inputs.deleted_at IS NULL
    """.trimMargin(), 1) {
          // Encoded with the form_template_sections adapter because the placeholder is compared
          // against that table's form_template_id column, not an input column.
          bindString(
            1,
            database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id)
          )
}

    /**
     * Names the .sq source and the query label instead of the default object text.
     */
    public override fun toString(): String =
        "FormTemplateSectionRecordInputs.sq:selectActiveFormTemplateSectionRecordInputsIn"
  }

  /**
   * Registers in the selectById list and keeps id so each execute binds it again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns columns in table order, which the mapper's indexes 0 to 18 rely on.
     * Soft-deleted rows are returned too.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1097295454,
        """
    |SELECT *
    |FROM form_template_section_record_inputs
    |WHERE id = ?
    """.trimMargin(), 1) {
          // Uses the same idAdapter encoding as insert, so the equality test matches the stored
          // text.
          bindString(
            1,
            database.form_template_section_record_inputsAdapter.idAdapter.encode(id)
          )
}

    /**
     * Gives a readable label naming the .sq source and the query.
     */
    public override fun toString(): String = "FormTemplateSectionRecordInputs.sq:selectById"
  }
}
