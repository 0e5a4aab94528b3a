/*
 * Reads and writes rows of the form_section_record_input_value_markups table through a SqlDriver,
 * turning each column to and from its Kotlin type with the adapters held on the shared database
 * object. Reads return Query objects built from the inner query classes below; each query adds
 * itself to one of the listener lists declared at the top of the class when it is observed. Every
 * write method runs its statement first and then calls notifyQueries with the same group of
 * listener lists, so observed reads run again and see the change. Soft deletion is expressed by a
 * non-null deleted_at, which the "active" reads and the count filter out.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.local.Form_section_record_input_value_markups
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

/**
 * Inherits transaction support from TransacterImpl. Because every write calls notifyQueries, a
 * write made inside a transaction notifies listeners only when that transaction finishes.
 */
internal class FormSectionRecordInputValueMarkupsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), FormSectionRecordInputValueMarkupsQueries {
    // Live queries of each kind, notified after every write to the table
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Holds the observed SelectByIdQuery instances. The SelectByIdQuery constructor hands this
     * list to Query, which is how those instances register for change notices.
     */
    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Notified by every write method in the group passed to notifyQueries.
     */
    internal val selectActiveFormSectionRecordInputValueMarkupsById: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Listener list passed by
     * SelectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueIdQuery to its
     * Query base.
     */
    internal val selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId: MutableList<Query<*>> =
            copyOnWriteList()

    /**
     * Listener list for CountMarkupsByFormSectionRecordInputValueIdQuery instances.
     */
    internal val countMarkupsByFormSectionRecordInputValueId: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Builds a query for one row by id and turns the cursor row into T through the caller's
     * mapper. The column indexes 0 to 10 assume that SELECT * returns the table's columns in
     * exactly this order. Text columns pass through the UUID and GeoData adapters, and integer
     * columns pass through the DateTime adapters. The non-null columns use !!, so a stored NULL
     * there throws at mapping time. The three nullable timestamp columns skip their adapter and
     * yield null.
     */
    fun <T : Any> selectById(
        id: UUID,
        mapper: (
            id: UUID,
            project_id: UUID,
            form_section_record_input_value_id: UUID,
            creator_user_id: Long,
            last_editor_user_id: Long,
            geo_data: GeoData,
            deleted_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            created_at: DateTime?,
            updated_at: DateTime?
        ) -> T
    ): Query<T> = SelectByIdQuery(id) { cursor ->
        mapper(
            database.form_section_record_input_value_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
            database.form_section_record_input_value_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
            database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(2)!!),
            cursor.getLong(3)!!,
            cursor.getLong(4)!!,
            database.form_section_record_input_value_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
            cursor.getLong(6)?.let { database.form_section_record_input_value_markupsAdapter.deleted_atAdapter.decode(it) },
            database.form_section_record_input_value_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
            database.form_section_record_input_value_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
            cursor.getLong(9)?.let { database.form_section_record_input_value_markupsAdapter.created_atAdapter.decode(it) },
            cursor.getLong(10)?.let { database.form_section_record_input_value_markupsAdapter.updated_atAdapter.decode(it) }
        )
    }

    /**
     * Fills the table's generated row type by passing each decoded column straight through in
     * declaration order. The row is returned even when deleted_at is set, because this lookup does
     * not filter soft-deleted markups.
     */
    override fun selectById(id: UUID): Query<Form_section_record_input_value_markups> = selectById(id) {
            id, project_id, form_section_record_input_value_id, creator_user_id, last_editor_user_id, geo_data, deleted_at, device_created_at, device_updated_at, created_at, updated_at ->
    Form_section_record_input_value_markups(
        id,
        project_id,
        form_section_record_input_value_id,
        creator_user_id,
        last_editor_user_id,
        geo_data,
        deleted_at,
        device_created_at,
        device_updated_at,
        created_at,
        updated_at
    )
    }

    /**
     * Decodes columns the same way as selectById. It can produce many rows, one for each markup of
     * the given input value that has not been soft-deleted.
     */
    fun <T : Any> selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) -> T): Query<T> = SelectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueIdQuery(form_section_record_input_value_id) { cursor ->
    mapper(
      database.form_section_record_input_value_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.form_section_record_input_value_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      database.form_section_record_input_value_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.form_section_record_input_value_markupsAdapter.deleted_atAdapter.decode(it) },
      database.form_section_record_input_value_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.form_section_record_input_value_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.form_section_record_input_value_markupsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.form_section_record_input_value_markupsAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Row-type form of the active-markups query above, with fields in column order.
   */
  override fun selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id: UUID): Query<Form_section_record_input_value_markups>
      = selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id) { id, project_id, form_section_record_input_value_id, creator_user_id, last_editor_user_id,
      geo_data, deleted_at, device_created_at, device_updated_at, created_at, updated_at ->
    Form_section_record_input_value_markups(
      id,
      project_id,
      form_section_record_input_value_id,
      creator_user_id,
      last_editor_user_id,
      geo_data,
      deleted_at,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at
    )
  }

  /**
   * COUNT(*) yields exactly one row even when nothing matches, so column 0 holds 0 in that case
   * rather than being absent.
   */
  override fun countMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id: UUID): Query<Long> = CountMarkupsByFormSectionRecordInputValueIdQuery(form_section_record_input_value_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Adds a new markup row. If the insert hits a constraint conflict, driver.execute throws and the
   * notification below is never reached.
   */
  override fun insert(
    id: UUID,
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) {
    // The identifier passed to execute lets the driver reuse the prepared statement. The same
    // number is passed to notifyQueries afterwards.
    driver.execute(-898740840, """
    |INSERT INTO form_section_record_input_value_markups(
    |    id,
    |    project_id,
    |    form_section_record_input_value_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    geo_data,
    |    deleted_at,
    |    device_created_at,
    |    device_updated_at,
    |    created_at,
    |    updated_at
    |) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      // Bind indexes start at 1 and follow the column list above. Indexes 1 to 3 are the
      // adapter-encoded UUID strings.
      bindString(1, database.form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
      bindString(2, database.form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
      bindLong(4, creator_user_id)
      bindLong(5, last_editor_user_id)
      bindString(6, database.form_section_record_input_value_markupsAdapter.geo_dataAdapter.encode(geo_data))
      // A null deleted_at binds SQL NULL. A null value keeps the markup visible to the active
      // query and the count, and a non-null value hides it from both.
      bindLong(7, deleted_at?.let { database.form_section_record_input_value_markupsAdapter.deleted_atAdapter.encode(it).toLong() })
      bindLong(8, database.form_section_record_input_value_markupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(9, database.form_section_record_input_value_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(10, created_at?.let { database.form_section_record_input_value_markupsAdapter.created_atAdapter.encode(it).toLong() })
      bindLong(11, updated_at?.let { database.form_section_record_input_value_markupsAdapter.updated_atAdapter.encode(it).toLong() })
    }
    // Refreshes all five listener lists after the write, including queries that filter on other
    // values than the one just written.
    notifyQueries(-898740840, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * Takes id as its last parameter because it is bound last, to the WHERE placeholder. If no row
   * has that id, nothing changes, but listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    id: UUID
  ) {
    // Overwrites every column except id, so callers must pass the full current row and not only
    // the fields that changed.
    driver.execute(-553794648, """
    |UPDATE form_section_record_input_value_markups
    |SET
    |    project_id = ?,
    |    form_section_record_input_value_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    geo_data = ?,
    |    deleted_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    created_at = ?,
    |    updated_at = ?
    |WHERE id = ?
    """.trimMargin(), 11) {
      // Bind positions follow the SET list: project_id at 1 through updated_at at 10.
      bindString(1, database.form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
      bindLong(3, creator_user_id)
      bindLong(4, last_editor_user_id)
      bindString(5, database.form_section_record_input_value_markupsAdapter.geo_dataAdapter.encode(geo_data))
      bindLong(6, deleted_at?.let { database.form_section_record_input_value_markupsAdapter.deleted_atAdapter.encode(it).toLong() })
      bindLong(7, database.form_section_record_input_value_markupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(8, database.form_section_record_input_value_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(9, created_at?.let { database.form_section_record_input_value_markupsAdapter.created_atAdapter.encode(it).toLong() })
      bindLong(10, updated_at?.let { database.form_section_record_input_value_markupsAdapter.updated_atAdapter.encode(it).toLong() })
      // Index 11 matches the single placeholder in the WHERE clause.
      bindString(11, database.form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
    }
    // Uses the same listener group as insert, so observers cannot tell which kind of write took
    // place.
    notifyQueries(-553794648, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * With SQLite's INSERT OR REPLACE, a row that conflicts on a unique column is deleted and then
   * replaced by this one, instead of the statement failing like insert does.
   */
  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) {
    // Same column list and bind order as insert; only the conflict behaviour differs.
    driver.execute(-607320935, """
    |INSERT OR REPLACE INTO form_section_record_input_value_markups(
    |    id,
    |    project_id,
    |    form_section_record_input_value_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    geo_data,
    |    deleted_at,
    |    device_created_at,
    |    device_updated_at,
    |    created_at,
    |    updated_at
    |) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      bindString(1, database.form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
      bindString(2, database.form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
      bindLong(4, creator_user_id)
      bindLong(5, last_editor_user_id)
      bindString(6, database.form_section_record_input_value_markupsAdapter.geo_dataAdapter.encode(geo_data))
      bindLong(7, deleted_at?.let { database.form_section_record_input_value_markupsAdapter.deleted_atAdapter.encode(it).toLong() })
      bindLong(8, database.form_section_record_input_value_markupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(9, database.form_section_record_input_value_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(10, created_at?.let { database.form_section_record_input_value_markupsAdapter.created_atAdapter.encode(it).toLong() })
      bindLong(11, updated_at?.let { database.form_section_record_input_value_markupsAdapter.updated_atAdapter.encode(it).toLong() })
    }
    // Notified with this statement's own identifier, like the other writes.
    notifyQueries(-607320935, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * Removes every row whose id is in the collection, using one statement.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder for each id, so the SQL text changes with the size of
    // the collection. For example, three ids give three placeholders.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text is not fixed, so there is no single
    // prepared statement the driver could reuse under one key.
    driver.execute(null, """
    |DELETE
    |FROM form_section_record_input_value_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds each id at its position plus one, matching the placeholder order built above.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_section_record_input_value_markupsAdapter.idAdapter.encode(id_))
      }
    }
    // This notification still uses a fixed identifier even though the statement itself had none.
    notifyQueries(-1174608777, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * Removes every markup of one project, whether or not it has been soft-deleted.
   */
  override fun deleteByProjectId(project_id: UUID) {
    // The project id is bound as the project_id adapter's string encoding, so the WHERE comparison
    // matches the way insert stored it.
    driver.execute(-1812089709, """
    |DELETE
    |FROM form_section_record_input_value_markups
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1812089709, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * Removes every row of the table with no filter.
   */
  override fun deleteAll() {
    // No parameters are given, so no bind block is needed.
    driver.execute(463580343, """DELETE FROM form_section_record_input_value_markups""", 0)
    // Notifies the same five lists as the other writes, so observed counts and selections run
    // again and find the table empty.
    notifyQueries(463580343, {database.formSectionRecordInputValueMarkupsQueries.selectById + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsById + database.formSectionRecordInputValueMarkupsQueries.selectAll + database.formSectionRecordInputValueMarkupsQueries.countMarkupsByFormSectionRecordInputValueId + database.formSectionRecordInputValueMarkupsQueries.selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId})
  }

  /**
   * Inner class so that execute can reach the enclosing driver and adapters. The selectById list
   * passed to Query is where observed instances register.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {

    /**
     * Runs again each time listeners are notified, so the id given at construction is bound afresh
     * on every run.
     */
    override fun execute() = driver.executeQuery(
        identifier = -1934415283,
        sql = """
    |SELECT *
    |FROM form_section_record_input_value_markups
    |WHERE id = ?
    """.trimMargin(),
        parameters = 1
    ) {
      // Encoded with idAdapter, the same adapter insert uses for column 1, so equal UUIDs compare
      // equal as stored text.
      bindString(1, database.form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * Label for this query, naming it by its source file and statement.
     */
    override fun toString(): String = "FormSectionRecordInputValueMarkups.sq:selectById"
  }

  /**
   * Keeps the input value id so each rerun after a notification filters on the same value.
   */
  internal inner class SelectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueIdQuery<out T : Any>(
    val form_section_record_input_value_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId, mapper) {

    /**
     * Rows with a non-null deleted_at are excluded here, which is what separates "active" markups
     * from soft-deleted ones.
     */
    override fun execute() = driver.executeQuery(
        identifier = 919699690,
        sql = """
    |SELECT *
    |FROM form_section_record_input_value_markups
    |WHERE form_section_record_input_value_id = ? AND deleted_at IS NULL
    """.trimMargin(),
        parameters = 1
    ) {
      bindString(1, database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
    }

    override fun toString(): String = "FormSectionRecordInputValueMarkups.sq:selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId"
  }

  /**
   * Counts the same rows the active-markups query returns, using the same filter, so the two agree
   * after any write.
   */
  internal inner class CountMarkupsByFormSectionRecordInputValueIdQuery<out T : Any>(
    val form_section_record_input_value_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countMarkupsByFormSectionRecordInputValueId, mapper) {

    /**
     * The alias count does not matter to the mapper, which reads the result by index 0.
     */
    override fun execute() = driver.executeQuery(
        identifier = 59093538,
        sql = """
    |SELECT COUNT(*) AS count
    |FROM form_section_record_input_value_markups
    |WHERE form_section_record_input_value_id = ? AND deleted_at IS NULL
    """.trimMargin(),
        parameters = 1
    ) {
      bindString(1, database.form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
    }

    /**
     * Label used for this count query.
     */
    override fun toString(): String = "FormSectionRecordInputValueMarkups.sq:countMarkupsByFormSectionRecordInputValueId"
  }
}
