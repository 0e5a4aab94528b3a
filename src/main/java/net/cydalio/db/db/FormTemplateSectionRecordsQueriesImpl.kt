/*
 * Runs the SQL reads and writes for the form_template_section_records table through a SqlDriver,
 * converting UUID and DateTime values with column adapters held by the shared database object.
 * Each of the two reads returns a Query whose execute binds one UUID argument and whose mapper
 * decodes the fourteen columns by position into a caller-chosen value. Each write encodes its
 * arguments with the same adapters, runs its statement, then calls notifyQueries with the listener
 * lists of every query whose rows may have changed, so observers of those queries re-execute. The
 * lists at the bottom are filled in at construction, so they exist before any method can hand them
 * to a Query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormTemplateSectionRecordsQueries
import net.cydalio.db.local.Form_template_section_records
import org.joda.time.DateTime
import java.util.UUID

/**
 * The database gives access to the adapters and to other query objects whose listener lists are
 * notified. The driver runs every statement and is also passed to TransacterImpl, which supplies
 * notifyQueries and createArguments.
 */
internal class FormTemplateSectionRecordsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FormTemplateSectionRecordsQueries {
  /**
   * Decoding is by column index, so positions 0 to 13 must match the table's column order, which
   * the select's form_template_section_records.* yields. The nullable columns (created_at,
   * updated_at, deleted_at, name) pass NULL through. Each other column uses !!, so a NULL there
   * throws while mapping. Integer columns are read as Long and narrowed with toInt, which keeps
   * only the low 32 bits: a stored 4294967297 becomes 1.
   */
  fun <T : Any> selectActiveFormTemplateSectionRecordsIn(form_template_id: UUID, mapper:
      (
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
    form_template_section_id: UUID
  ) -> T): Query<T> = SelectActiveFormTemplateSectionRecordsInQuery(form_template_id) { cursor ->
    mapper(
      database.form_template_section_recordsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_section_recordsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_section_recordsAdapter.updated_atAdapter.decode(it) },
      database.form_template_section_recordsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_section_recordsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_section_recordsAdapter.deleted_atAdapter.decode(it) },
      database.form_template_section_recordsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      cursor.getLong(12)!!.toInt(),
      database.form_template_section_recordsAdapter.form_template_section_idAdapter.decode(cursor.getString(13)!!)
    )
  }

  /**
   * Passing the selectActiveFormTemplateSectionRecordsIn list to Query lets this query be found by
   * notifyQueries when any write in this class names that list.
   */
  internal inner class SelectActiveFormTemplateSectionRecordsInQuery<out T : Any>(
    public val form_template_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveFormTemplateSectionRecordsIn, mapper) {
    /**
     * The inner join keeps only records whose section belongs to the given template, and
     * deleted_at IS NULL drops soft-deleted records. A record whose section id has no matching
     * section row is left out.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      1092173354,
          """
          |SELECT form_template_section_records.*
          |FROM form_template_section_records
          |INNER JOIN form_template_sections ON form_template_section_records.form_template_section_id = form_template_sections.id
          |WHERE form_template_section_records.deleted_at IS NULL AND form_template_sections.form_template_id = ?
          """.trimMargin(),
      1
    ) {
      // The argument is encoded with the form_template_sections adapter for form_template_id,
      // because the bound value is compared against that table's column.
      bindString(1,
          database.form_template_sectionsAdapter.form_template_idAdapter.encode(form_template_id))
    }

    /**
     * Gives the .sq file and query name, so a logged query can be traced back to its SQL source.
     */
    override fun toString(): String =
        "FormTemplateSectionRecords.sq:selectActiveFormTemplateSectionRecordsIn"
  }

  /**
   * Builds the generated row type field by field from the decoded columns, in the same order the
   * mapper overload supplies them.
   */
  override fun selectActiveFormTemplateSectionRecordsIn(form_template_id: UUID): Query<Form_template_section_records> =
      selectActiveFormTemplateSectionRecordsIn(form_template_id) { project_id, creator_user_id,
          last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at,
          deleted_at, id, name, ordinal, min_values, max_values, form_template_section_id ->
    Form_template_section_records(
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
      ordinal,
      min_values,
      max_values,
      form_template_section_id
    )
  }

  /**
   * The constructor reference works here because Form_template_section_records takes the fourteen
   * values in exactly the mapper's parameter order.
   */
  override fun selectById(id: UUID): Query<Form_template_section_records> =
      selectById(id, ::Form_template_section_records)

  /**
   * Uses the same positional decoding as the active-records overload, so both reads break together
   * if the table's column order changes. The query is not filtered on deleted_at, so soft-deleted
   * rows are returned as well.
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_template_section_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_template_section_recordsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_template_section_recordsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.form_template_section_recordsAdapter.updated_atAdapter.decode(it) },
      database.form_template_section_recordsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_template_section_recordsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_template_section_recordsAdapter.deleted_atAdapter.decode(it) },
      database.form_template_section_recordsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9),
      cursor.getLong(10)!!.toInt(),
      cursor.getLong(11)!!.toInt(),
      cursor.getLong(12)!!.toInt(),
      database.form_template_section_recordsAdapter.form_template_section_idAdapter.decode(cursor.getString(13)!!)
    )
  }

  /**
   * Registered in the selectById list, so every write here, whichever row it touches, makes all
   * live selectById queries re-run.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * The first argument is the statement's fixed identifier, which the driver can use to reuse a
     * prepared statement.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      -276308042,
          """
          |SELECT *
          |FROM form_template_section_records
          |WHERE id = ?
          """.trimMargin(),
      1
    ) {
      // The id is encoded by the same adapter used for writes, so the stored text and the bound
      // value compare equal.
      bindString(1, database.form_template_section_recordsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "FormTemplateSectionRecords.sq:selectById"
  }

  /**
   * Nullable timestamps stay NULL through ?.let, the non-null ones and UUIDs are always encoded,
   * and Int fields are widened to Long for binding.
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_template_section_id: UUID
  ) {
    // A plain INSERT fails with an SQLite constraint error if the row breaks a table constraint,
    // where insertOrReplace would replace the conflicting row.
    driver.execute(-1346363519,
        """
        |INSERT INTO form_template_section_records (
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
        |    ordinal,
        |    min_values,
        |    max_values,
        |    form_template_section_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
      // Bind indexes are 1-based and follow the column list of the INSERT, so reordering the
      // columns requires renumbering these calls.
      bindString(1, database.form_template_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.form_template_section_recordsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_template_section_recordsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.form_template_section_recordsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_template_section_recordsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_template_section_recordsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_template_section_recordsAdapter.idAdapter.encode(id))
      // name is the one nullable text column, and a null is bound as SQL NULL.
      bindString(10, name)
      bindLong(11, ordinal.toLong())
      bindLong(12, min_values.toLong())
      bindLong(13, max_values.toLong())
      bindString(14, database.form_template_section_recordsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
    }
    // The same identifier as the statement marks the change. The listed queries include the
    // record-inputs query from another queries object, which is refreshed along with this table's
    // own reads.
    notifyQueries(-1346363519) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * With OR REPLACE, SQLite deletes any existing row that clashes on a unique or primary key
   * before inserting, so a call with an existing id overwrites that row rather than failing.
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_template_section_id: UUID
  ) {
    // The statement text and bind order match insert exactly; only the conflict clause and the
    // identifier differ.
    driver.execute(-1378989872,
        """
        |INSERT OR REPLACE INTO form_template_section_records (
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
        |    ordinal,
        |    min_values,
        |    max_values,
        |    form_template_section_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
      bindString(1, database.form_template_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.form_template_section_recordsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_template_section_recordsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.form_template_section_recordsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_template_section_recordsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_template_section_recordsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.form_template_section_recordsAdapter.idAdapter.encode(id))
      bindString(10, name)
      bindLong(11, ordinal.toLong())
      bindLong(12, min_values.toLong())
      bindLong(13, max_values.toLong())
      bindString(14, database.form_template_section_recordsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
    }
    notifyQueries(-1378989872) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * The parameter list puts id last, unlike insert, to follow the SQL where the WHERE id = ?
   * placeholder comes after all SET placeholders.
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_template_section_id: UUID,
    id: UUID
  ) {
    // An id that matches no row changes nothing and raises no error, but the listeners below are
    // still notified.
    driver.execute(-1001417327,
        """
        |UPDATE form_template_section_records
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
        |    ordinal = ?,
        |    min_values = ?,
        |    max_values = ?,
        |    form_template_section_id = ?
        |WHERE id = ?
        """.trimMargin(), 14) {
      // Indexes here follow the SET order, so name is 9 and id is 14; copying binds from insert,
      // where id is 9, would shift every value by one.
      bindString(1, database.form_template_section_recordsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.form_template_section_recordsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.form_template_section_recordsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.form_template_section_recordsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.form_template_section_recordsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.form_template_section_recordsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, name)
      bindLong(10, ordinal.toLong())
      bindLong(11, min_values.toLong())
      bindLong(12, max_values.toLong())
      bindString(13, database.form_template_section_recordsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
      bindString(14, database.form_template_section_recordsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1001417327) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * Removes every record regardless of project or deletion state, then notifies the same four
   * lists as every other write.
   */
  override fun deleteAll() {
    // The 0 tells the driver there are no parameters to bind.
    driver.execute(1209804334, """DELETE FROM form_template_section_records""", 0)
    notifyQueries(1209804334) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * Deletes every row whose id is in the collection. Ids with no row are ignored, and duplicate
   * ids only bind the same value twice.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds a parenthesized placeholder list sized to the collection, for example
    // (?, ?, ?) for three ids.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM form_template_section_records
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are numbered from 1 in collection iteration order, so the first id is bound
      // to index 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_template_section_recordsAdapter.idAdapter.encode(id_))
        }
    }
    // Notification still uses a fixed identifier, even though the statement itself was run
    // uncached.
    notifyQueries(-1312891858) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * Deletes all records of one project, whether or not they are soft-deleted.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-356595958, """
        |DELETE
        |FROM form_template_section_records
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.form_template_section_recordsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-356595958) {
      database.formTemplateSectionRecordInputsQueries.selectActiveFormTemplateSectionRecordInputsIn +
          database.formTemplateSectionRecordsQueries.selectById +
          database.formTemplateSectionRecordsQueries.selectAll +
          database.formTemplateSectionRecordsQueries.selectActiveFormTemplateSectionRecordsIn
    }
  }

  /**
   * Holds the live active-records queries: a Query joins this list when it gains a listener and
   * leaves it when it has none. The copy-on-write list lets notifyQueries iterate it while queries
   * are added or removed.
   */
  internal val selectActiveFormTemplateSectionRecordsIn: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Listener list for selectById queries, notified by every write regardless of which id changed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list under the selectAll name. Every write here notifies it, but no method in this
   * class adds a query to it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()
}
