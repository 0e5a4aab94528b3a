/*
 * Reads and writes rows of the remote_form_section_record_input_value_markups table through a
 * SQLDelight SqlDriver, turning UUID and ApiEvent values into text and back with the column
 * adapters held by the database object. Read methods return Query objects that run their SQL only
 * when executed, and they map each cursor row either through a mapper the caller supplies or into
 * a Remote_form_section_record_input_value_markups row. Each write method runs one statement and
 * then hands the four shared query lists to notifyQueries. Any query in those lists is then told
 * that its result may have changed. The lists are copy-on-write, so a query can be registered or
 * removed while a notification is walking them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.local.Remote_form_section_record_input_value_markups
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

/**
 * Transaction handling comes from TransacterImpl over the same driver. If a write runs inside a
 * transaction, its notifyQueries call is held back until that transaction ends rather than firing
 * at once.
 */
internal class RemoteFormSectionRecordInputValueMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionRecordInputValueMarkupsQueries {
  /**
   * Holds the SelectByIdQuery instances, which pass this list to their Query base. Every write in
   * this class notifies it.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the queries built by selectTopApiCall and is notified by every write.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every write notifies this list together with the other three.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds a SelectByIdQuery for one id and applies the mapper to each row it returns. Cursor
   * columns 0 to 7 follow the table's SELECT * order. Columns 0 to 6 are read with !!, so a NULL
   * in any of them throws, while json_string at index 7 may be null.
   */
  public fun <T : kotlin.Any> selectById(id: UUID, mapper: (
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_section_record_input_value_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(2)!!),
      database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_form_section_record_input_value_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Default mapping that places each column, in order, into the row type. The first lambda
   * parameter is named id_ so that it stays apart from the id argument.
   */
  public override fun selectById(id: UUID): Query<Remote_form_section_record_input_value_markups>
      = selectById(id) { id_, form_section_record_input_value_markup_id, form_section_record_input_value_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_form_section_record_input_value_markups(
      id_,
      form_section_record_input_value_markup_id,
      form_section_record_input_value_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns at most one row: among the markups whose form_section_record_input_value_id is absent
   * from remote_form_section_record_input_values, it takes the one with the smallest
   * api_batch_number. For example, if eligible rows have batch numbers 7 and 3, the row with 3
   * comes back. If no row is eligible, the result is empty and executeAsOneOrNull gives null. When
   * several rows share the lowest batch number, SQL does not say which of them is chosen. There
   * are no parameters, so the Query factory is used here instead of an inner class.
   */
  public fun <T : kotlin.Any> selectTopApiCall(mapper: (
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = Query(-360880284, selectTopApiCall, driver,
      "RemoteFormSectionRecordInputValueMarkups.sq", "selectTopApiCall",
      """
      |SELECT *
      |FROM remote_form_section_record_input_value_markups
      |WHERE
      |    form_section_record_input_value_id NOT IN (SELECT form_section_record_input_value_id FROM remote_form_section_record_input_values)
      |ORDER BY api_batch_number
      |LIMIT 1
      """.trimMargin()) { cursor ->
    mapper(
      database.remote_form_section_record_input_value_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.decode(cursor.getString(2)!!),
      database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_form_section_record_input_value_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Same column-to-row mapping as selectById, used when the caller gives no mapper.
   */
  public override fun selectTopApiCall(): Query<Remote_form_section_record_input_value_markups>
      = selectTopApiCall { id, form_section_record_input_value_markup_id, form_section_record_input_value_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_form_section_record_input_value_markups(
      id,
      form_section_record_input_value_markup_id,
      form_section_record_input_value_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! always has a value to read. The result
   * is 0 when no row carries the given markup id, and 2 when two rows do.
   */
  public override fun countPersistedApiCallsForLocalModelId(form_section_record_input_value_markup_id: UUID): Query<Long>
      = CountPersistedApiCallsForLocalModelIdQuery(form_section_record_input_value_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Adds one row, and a null json_string is bound as SQL NULL. Because this is a plain INSERT, a
   * clash with any uniqueness constraint on the table makes the statement fail. If the driver
   * throws, notifyQueries is not reached.
   */
  public override fun insert(
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(655490494, """
        |INSERT INTO remote_form_section_record_input_value_markups (
        |    id,
        |    form_section_record_input_value_markup_id,
        |    form_section_record_input_value_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind indexes start at 1 and must follow the column list above. UUID and ApiEvent
          // values go through encode, the reverse of the decode calls in the reads.
          bindString(1, database.remote_form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.encode(form_section_record_input_value_markup_id))
          bindString(3, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
          bindString(4, database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_form_section_record_input_value_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    // A new row can change any read in this class, including the count and the row chosen by
    // selectTopApiCall, so all four lists are notified.
    notifyQueries(655490494, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Writes the same columns as insert. On a uniqueness clash, SQLite drops the clashing row and
   * stores this one, so two calls with the same key leave a single row holding the later values.
   */
  public override fun insertOrReplace(
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(-952754381, """
        |INSERT OR REPLACE INTO remote_form_section_record_input_value_markups (
        |    id,
        |    form_section_record_input_value_markup_id,
        |    form_section_record_input_value_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.encode(form_section_record_input_value_markup_id))
          bindString(3, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
          bindString(4, database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_form_section_record_input_value_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(-952754381, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Rewrites every column except id on the row whose id matches. The id parameter comes last
   * because its placeholder is the last ? in the SQL. An id that matches nothing changes no row,
   * yet notifyQueries still fires.
   */
  public override fun update(
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    driver.execute(1000436686, """
        |UPDATE remote_form_section_record_input_value_markups
        |SET
        |    form_section_record_input_value_markup_id = ?,
        |    form_section_record_input_value_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.encode(form_section_record_input_value_markup_id))
          bindString(2, database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_idAdapter.encode(form_section_record_input_value_id))
          bindString(3, database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_form_section_record_input_value_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          // Index 8 binds the WHERE id = ? placeholder, not a SET column.
          bindString(8, database.remote_form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1000436686, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Deletes every row of one project. No match is not an error, and the notification is still
   * sent.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1233817773, """
        |DELETE
        |FROM remote_form_section_record_input_value_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_form_section_record_input_value_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1233817773, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Deletes the rows whose id appears in the collection, using one placeholder per element.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // For three ids, createArguments gives (?, ?, ?), so the SQL text changes with the size of the
    // collection.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null here, unlike the fixed statements elsewhere that each reuse one
    // constant, because the statement text depends on id.size.
    driver.execute(null, """
    |DELETE
    |FROM remote_form_section_record_input_value_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // The element at position n in the collection's iteration order is bound to placeholder
          // n + 1. For example, the first id fills index 1.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_form_section_record_input_value_markupsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1627347985, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Empties the whole table. The statement has no placeholders, so the bind count is 0 and no
   * binder block is passed.
   */
  public override fun deleteAll() {
    driver.execute(-1473166639, """DELETE FROM remote_form_section_record_input_value_markups""",
        0)
    notifyQueries(-1473166639, {database.remoteFormSectionRecordInputValueMarkupsQueries.selectById + database.remoteFormSectionRecordInputValueMarkupsQueries.selectTopApiCall + database.remoteFormSectionRecordInputValueMarkupsQueries.countPersistedApiCallsForLocalModelId + database.remoteFormSectionRecordInputValueMarkupsQueries.selectAll})
  }

  /**
   * Keeps the id so that each execute, including a re-run after notifyQueries, binds the same
   * value. Passing the selectById list to the Query base is what lets the writes reach this query.
   */
  internal inner class SelectByIdQuery<out T : kotlin.Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1844029581, """
    |SELECT *
    |FROM remote_form_section_record_input_value_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_section_record_input_value_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * The text names the .sq file and the query label, in the same form as the names given to
     * selectTopApiCall's Query.
     */
    public override fun toString(): kotlin.String =
        "RemoteFormSectionRecordInputValueMarkups.sq:selectById"
  }

  /**
   * Keeps the markup id for repeated executions and registers itself in the
   * countPersistedApiCallsForLocalModelId list, so every write in this class reaches it.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : kotlin.Any>(
    public val form_section_record_input_value_markup_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(926987486, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_section_record_input_value_markups
    |WHERE form_section_record_input_value_markup_id = ?
    """.trimMargin(), 1) {
      // The markup id is encoded with its own column adapter before binding, matching how insert,
      // insertOrReplace and update store that column.
      bindString(1,
          database.remote_form_section_record_input_value_markupsAdapter.form_section_record_input_value_markup_idAdapter.encode(form_section_record_input_value_markup_id))
    }

    public override fun toString(): kotlin.String =
        "RemoteFormSectionRecordInputValueMarkups.sq:countPersistedApiCallsForLocalModelId"
  }
}
