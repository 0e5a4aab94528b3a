/*
 * Reads and writes rows of the remote_form_sections table over a SqlDriver, with UUID and ApiEvent
 * columns converted to and from strings through the adapters on the database object. Read methods
 * return Query objects, each of which registers its listeners in one of the copy-on-write lists
 * below, so the rows can be re-read when the table changes. Every insert, replace, update and
 * delete first runs its SQL and then calls notifyQueries with the same set of lists. That set also
 * includes the selectTopApiCall list of remoteFormSectionRecordsQueries, so those observers hear
 * of changes made here too.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteFormSectionsQueries
import net.cydalio.db.local.Remote_form_sections
import net.cydalio.models.remoteModels.RemoteFormSection
import java.util.UUID

/**
 * Uses the shared driver for both statements and transactions, and reaches sibling query objects
 * through database when it builds notification sets.
 */
internal class RemoteFormSectionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormSectionsQueries {
  /**
   * Listener lists are copy-on-write, so notifyQueries can iterate them while a listener adds or
   * removes itself without a concurrent-modification failure.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listeners of selectTopApiCall queries and is handed straight to the Query constructor,
   * unlike selectById, which goes through its inner class.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor columns 0 to 7 follow the table order project_id, api_user_id, api_batch_number,
   * json_string, id, form_section_id, form_id, api_event. Every column except json_string is
   * unwrapped with !!, so a NULL in any of them throws a NullPointerException inside the mapper.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_form_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_sectionsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_sectionsAdapter.form_section_idAdapter.decode(cursor.getString(5)!!),
      database.remote_form_sectionsAdapter.form_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_sectionsAdapter.api_eventAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Passes the eight decoded columns unchanged to the Remote_form_sections constructor. The lambda
   * names the id column id_ so that it does not shadow the id parameter.
   */
  override fun selectById(id: UUID): Query<Remote_form_sections> = selectById(id) { project_id,
      api_user_id, api_batch_number, json_string, id_, form_section_id, form_id, api_event ->
    Remote_form_sections(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      form_section_id,
      form_id,
      api_event
    )
  }

  /**
   * Picks at most one row whose form_id has no match in remote_forms, taking the lowest
   * api_batch_number first. The ORDER BY has no second key, so for rows that share a batch number
   * the SQL does not fix which one comes back. An empty result yields no row rather than an error.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  ) -> T): Query<T> = Query(-1991620156, selectTopApiCall, driver, "RemoteFormSections.sq",
      "selectTopApiCall", "SELECT *\nFROM remote_form_sections\nWHERE form_id NOT IN (SELECT form_id FROM remote_forms)\nORDER BY api_batch_number\nLIMIT 1") { cursor ->
    mapper(
      database.remote_form_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_form_sectionsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.remote_form_sectionsAdapter.form_section_idAdapter.decode(cursor.getString(5)!!),
      database.remote_form_sectionsAdapter.form_idAdapter.decode(cursor.getString(6)!!),
      database.remote_form_sectionsAdapter.api_eventAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Builds the full row type from the generic overload, in the same way selectById does.
   */
  override fun selectTopApiCall(): Query<Remote_form_sections> = selectTopApiCall { project_id,
      api_user_id, api_batch_number, json_string, id_, form_section_id, form_id, api_event ->
    Remote_form_sections(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      form_section_id,
      form_id,
      api_event
    )
  }

  /**
   * A plain INSERT, so if the new row breaks a uniqueness constraint, the driver raises the error
   * and the notifyQueries call below is never reached.
   */
  override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  ) {
    driver.execute(1069832222, """
        |INSERT INTO remote_form_sections (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    form_section_id,
        |    form_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Placeholders are 1-based and follow the column list above. UUIDs and api_event go
          // through their adapters, while json_string is bound as given, null included.
          bindString(1, database.remote_form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_sectionsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_sectionsAdapter.form_section_idAdapter.encode(form_section_id))
          bindString(7, database.remote_form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(8, database.remote_form_sectionsAdapter.api_eventAdapter.encode(api_event))
        }
    // The lambda is only evaluated when listeners are notified, and it concatenates the current
    // contents of six lists from two query objects.
    notifyQueries(1069832222, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Under SQLite INSERT OR REPLACE, a row that conflicts with a uniqueness constraint is deleted
   * and the new row is inserted in its place, so no error is raised for that conflict.
   */
  override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  ) {
    driver.execute(-1005358893, """
        |INSERT OR REPLACE INTO remote_form_sections (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    form_section_id,
        |    form_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_sectionsAdapter.idAdapter.encode(id))
          bindString(6, database.remote_form_sectionsAdapter.form_section_idAdapter.encode(form_section_id))
          bindString(7, database.remote_form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(8, database.remote_form_sectionsAdapter.api_eventAdapter.encode(api_event))
        }
    notifyQueries(-1005358893, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * id comes last in the parameter list because it binds the WHERE placeholder, number 8. If no
   * row has that id, nothing changes, but the listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent,
    id: UUID
  ) {
    driver.execute(1414778414, """
        |UPDATE remote_form_sections
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    form_section_id = ?,
        |    form_id = ?,
        |    api_event = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_form_sectionsAdapter.form_section_idAdapter.encode(form_section_id))
          bindString(6, database.remote_form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(7, database.remote_form_sectionsAdapter.api_eventAdapter.encode(api_event))
          // The idAdapter has to encode id exactly as insert stored it, or the WHERE clause
          // matches nothing.
          bindString(8, database.remote_form_sectionsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1414778414, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Deletes every row whose id is in the collection. Duplicate ids only repeat a placeholder value
   * and do no harm.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the placeholder list, so three ids give "(?, ?, ?)". The SQL text
    // then changes with the collection size, which is why execute gets a null identifier here
    // instead of a fixed one.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_form_sections
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // forEachIndexed starts at 0, while bind indexes start at 1. For ids a, b and c, the bound
      // positions are 1, 2 and 3.
      id.forEachIndexed { index, _id ->
        bindString(index + 1, database.remote_form_sectionsAdapter.idAdapter.encode(_id))
      }
    }
    notifyQueries(528907697, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Removes every row for the project. If the project has no rows, the statement changes nothing,
   * but the listeners are still notified.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-2074478003, """
        |DELETE
        |FROM remote_form_sections
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_form_sectionsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-2074478003, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Takes no bind arguments, so the parameter count is 0 and no binder lambda is passed.
   */
  override fun deleteAll() {
    driver.execute(-1554756495, """DELETE FROM remote_form_sections""", 0)
    notifyQueries(-1554756495, {database.remoteFormSectionsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormSectionsQueries.selectById +
        database.remoteFormSectionRecordsQueries.selectTopApiCall +
        database.remoteFormSectionsQueries.selectAll +
        database.remoteFormSectionsQueries.countPersistedApiCallsForProject})
  }

  /**
   * COUNT(*) always returns exactly one row, so getLong(0)!! cannot hit a null, and a
   * form_section_id with no rows yields 0.
   */
  override fun countPersistedApiCallsForLocalModelId(form_section_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(form_section_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the rows stored for one project. The result is 0, not an empty result, when the project
   * has none.
   */
  override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Captures id and registers its listeners in the selectById list, so any mutation method here
   * marks it for re-execution.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Every execute call binds the captured id again, so re-running after a notification reads the
     * current rows for that id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-78347821, """
    |SELECT *
    |FROM remote_form_sections
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_sectionsAdapter.idAdapter.encode(id))
    }

    /**
     * The toString value names the source file and query label; it does not describe the result
     * rows.
     */
    override fun toString(): String = "RemoteFormSections.sq:selectById"
  }

  /**
   * Registers in the countPersistedApiCallsForLocalModelId list and re-counts, on each execute,
   * the rows that carry the captured form_section_id.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val form_section_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(-1864692098, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_sections
    |WHERE form_section_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_sectionsAdapter.form_section_idAdapter.encode(form_section_id))
    }

    override fun toString(): String =
        "RemoteFormSections.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Follows the same pattern as the form-section count, but is keyed on project_id and registered
   * in its own listener list.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    /**
     * Encodes project_id through the same adapter that insert and deleteByProjectId use, so the
     * stored and queried strings match.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1722883508, """
    |SELECT COUNT(*) AS count
    |FROM remote_form_sections
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_form_sectionsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "RemoteFormSections.sq:countPersistedApiCallsForProject"
  }
}
