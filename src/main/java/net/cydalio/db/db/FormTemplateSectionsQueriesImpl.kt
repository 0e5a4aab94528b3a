/*
 * Reads and writes rows of the form_template_sections table through a SqlDriver, converting UUID
 * and DateTime values with the column adapters held on database. Each write runs one SQL statement
 * and then calls notifyQueries with five listener lists, so every listener registered in them is
 * told that its query may have changed. Three of those lists are fields of this class; two belong
 * to other query objects reached through database. Reads return a Query whose execute runs the
 * SELECT each time it is executed, with a mapper that turns each cursor row into a type the caller
 * chooses. The typed overrides near the end wrap those mappers to produce Form_template_sections
 * values.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormTemplateSectionsQueries
import net.cydalio.db.local.Form_template_sections
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl, which supplies notifyQueries, createArguments and transactions on the
 * same driver; database gives access to the column adapters and to the sibling query objects whose
 * listener lists are notified after each write.
 */
internal class FormTemplateSectionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FormTemplateSectionsQueries {
  /**
   * Listener lists for the matching queries: a Query built with one of these lists registers its
   * listeners there, and each write passes the list to notifyQueries. A copy-on-write list lets
   * listeners be added or removed while a notification is iterating over it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed to FindActiveFormTemplatesInQuery as its listener list, so observers of that query hear
   * about every write below.
   */
  internal val findActiveFormTemplatesIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, then notifies the same five lists as the other writes, with the execute
   * identifier reused as the notify key. Inside a transaction, TransacterImpl holds these
   * notifications until the transaction commits.
   */
  override fun deleteAll() {
    driver.execute(-1109160579, """DELETE FROM form_template_sections""", 0)
    notifyQueries(-1109160579) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Deletes the rows whose id is in the collection, with one placeholder per id: for three ids
   * createArguments yields "(?, ?, ?)", and the loop binds them at indexes 1, 2 and 3, because
   * statement parameters are numbered from one.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    // execute receives null instead of a fixed identifier here, since the SQL text changes with
    // id.size and one number could not describe every variant; the notify key below is still
    // fixed.
    driver.execute(null, """
    |DELETE
    |FROM form_template_sections
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Each id is encoded with the id adapter in the collection's iteration order, which
          // fixes which placeholder it fills.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.form_template_sectionsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(-750146627) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Removes every section of one project. The project id goes through the same adapter that insert
   * and update use, so the comparison sees the value in its stored form.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-213029031, """
        |DELETE
        |FROM form_template_sections
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.form_template_sectionsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-213029031) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Builds a query for one form template's sections whose deleted_at is null. The mapper reads
   * columns by position, so cursor indexes 0 to 13 must follow the column order that SELECT *
   * returns. Non-null columns are forced with !!, which throws if the database holds a null there;
   * nullable ones stay null through ?.let. ordinal comes back as Long and is narrowed with toInt.
   */
  fun <T : Any> findActiveFormTemplatesIn(form_template_id: UUID,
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
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
  ) -> T): Query<T> = FindActiveFormTemplatesInQuery(form_template_id) { cursor ->
    mapper(
      database.form_template_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_sectionsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_sectionsAdapter.updated_atAdapter.decode(it) },
      database.form_template_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_sectionsAdapter.deleted_atAdapter.decode(it)
          },
      database.form_template_sectionsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!.toInt(),
      database.form_template_sectionsAdapter.form_template_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)
    )
  }

  /**
   * Adds one row with all fourteen columns; each binding index matches the column's position in
   * the statement's column list. ordinal is widened to Long for binding, and readers narrow it
   * back with toInt.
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
    name: String,
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
  ) {
    driver.execute(-1998089582, """
        |INSERT INTO form_template_sections (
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
        |    description,
        |    ordinal,
        |    form_template_id,
        |    summary_expression
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindString(1,
              database.form_template_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // created_at, updated_at and deleted_at are nullable: when the argument is null, ?.let
          // skips the adapter and SQL NULL is bound.
          bindLong(4, created_at?.let { database.form_template_sectionsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_template_sectionsAdapter.updated_atAdapter.encode(it) })
          bindLong(6,
              database.form_template_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_template_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_template_sectionsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_template_sectionsAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, description)
          bindLong(12, ordinal.toLong())
          bindString(13,
              database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id))
          bindString(14, summary_expression)
        }
    notifyQueries(-1998089582) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Uses the same bindings as insert, but SQLite's INSERT OR REPLACE first deletes any existing
   * row that conflicts on a unique or primary-key constraint and then inserts. The call therefore
   * acts as an upsert keyed by whatever constraints the table declares.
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
    name: String,
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
  ) {
    driver.execute(1731770591, """
        |INSERT OR REPLACE INTO form_template_sections (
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
        |    description,
        |    ordinal,
        |    form_template_id,
        |    summary_expression
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindString(1,
              database.form_template_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_template_sectionsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_template_sectionsAdapter.updated_atAdapter.encode(it) })
          bindLong(6,
              database.form_template_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_template_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_template_sectionsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.form_template_sectionsAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, description)
          bindLong(12, ordinal.toLong())
          bindString(13,
              database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id))
          bindString(14, summary_expression)
        }
    notifyQueries(1731770591) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Builds a query for one id, using the same positional mapper as findActiveFormTemplatesIn.
   * Unlike that query it does not filter on deleted_at, so a row with deleted_at set is still
   * returned.
   */
  fun <T : Any> selectById(id: UUID,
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
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_template_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_sectionsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_sectionsAdapter.updated_atAdapter.decode(it) },
      database.form_template_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_sectionsAdapter.deleted_atAdapter.decode(it)
          },
      database.form_template_sectionsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!.toInt(),
      database.form_template_sectionsAdapter.form_template_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)
    )
  }

  /**
   * Overwrites every column except id on the row that matches id. id is the last parameter and is
   * bound at index 14 for the WHERE clause, so the SET values occupy indexes 1 to 13 in statement
   * order. If no row matches, nothing changes, but the notification still runs.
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
    name: String,
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
    id: UUID,
  ) {
    driver.execute(-1653143390, """
        |UPDATE form_template_sections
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
        |    description = ?,
        |    ordinal = ?,
        |    form_template_id = ?,
        |    summary_expression = ?
        |WHERE id = ?
        """.trimMargin(), 14) {
          bindString(1,
              database.form_template_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // The SET bindings skip id, so from here each index is one lower than in insert: name is
          // 9 here, while insert binds it at 10.
          bindLong(4, created_at?.let { database.form_template_sectionsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.form_template_sectionsAdapter.updated_atAdapter.encode(it) })
          bindLong(6,
              database.form_template_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_template_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_template_sectionsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, name)
          bindString(10, description)
          bindLong(11, ordinal.toLong())
          bindString(12,
              database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id))
          bindString(13, summary_expression)
          bindString(14, database.form_template_sectionsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1653143390) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionsQueries.findActiveFormTemplatesIn +
          database.formTemplateSectionsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn +
          database.formTemplateSectionsQueries.selectAll
    }
  }

  /**
   * Maps each row into a Form_template_sections. The lambda names that column form_template_id_ so
   * that it does not shadow the function's own form_template_id argument.
   */
  override fun findActiveFormTemplatesIn(form_template_id: UUID): Query<Form_template_sections> =
      findActiveFormTemplatesIn(form_template_id) { project_id, creator_user_id, last_editor_user_id,
        created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name,
        description, ordinal, form_template_id_, summary_expression ->
    Form_template_sections(project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
        device_created_at, device_updated_at, deleted_at, id, name, description, ordinal,
        form_template_id_, summary_expression)
  }

  /**
   * Same wrapping as above; the row's id is named id_ so that it stays apart from the id argument
   * being searched for.
   */
  override fun selectById(id: UUID): Query<Form_template_sections> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name, description, ordinal, form_template_id,
      summary_expression ->
    Form_template_sections(project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
        device_created_at, device_updated_at, deleted_at, id_, name, description, ordinal,
        form_template_id, summary_expression)
  }

  /**
   * A Query registered in findActiveFormTemplatesIn that keeps form_template_id, so every execute
   * binds the same value. As an inner class it uses the enclosing driver and database.
   */
  internal inner class FindActiveFormTemplatesInQuery<out T : Any>(
    public val form_template_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(findActiveFormTemplatesIn, mapper) {
    /**
     * Runs the SELECT on the first execution and again whenever a listener re-executes after a
     * notification; the mapper given to the constructor reads the returned cursor row by row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-635959742, """
    |SELECT *
    |FROM form_template_sections
    |WHERE deleted_at IS NULL AND
    |    form_template_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id))
    }

    override fun toString(): String = "FormTemplateSections.sq:findActivePelroRexIn"
  }

  /**
   * Built the same way as FindActiveFormTemplatesInQuery, but registered in the selectById list
   * and binding the encoded id.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * The WHERE clause compares the adapter-encoded id, so it matches rows only because insert and
     * update store id through the same adapter.
     */
    override fun execute(): SqlCursor = driver.executeQuery(850223687, """
    |SELECT *
    |FROM form_template_sections
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.form_template_sectionsAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "FormTemplateSections.sq:selectById"
  }
}
