/*
 * Keeps a SQLite table of pending team API calls in step with live SqlDelight queries: each read
 * builds a Query that decodes a row by column position through the shared remote_teams adapters,
 * and each write runs one statement and then tells every registered listener to re-run. The four
 * listener lists are the shared state: a Query created here registers itself in its list, and
 * notifyQueries walks the lists after a write. Writes also notify
 * remoteTasksQueries.selectTopApiCall, so listeners of that query re-run after any change to this
 * table.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTeamsQueries
import net.cydalio.db.local.Remote_teams
import net.cydalio.models.remoteModels.RemoteTeam

internal class RemoteTeamsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteTeamsQueries {
  // Live queries that get notified when remote_teams changes.
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectByIdQuery instances; each instance is registered here through its Query
   * base constructor.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of the parameterless query built in selectTopApiCall.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of CountPersistedApiCallsForLocalModelIdQuery instances.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always gives one row with a non-null number, 0 when no team_id matches, so the
   * non-null assertion on column 0 holds.
   */
  override fun countPersistedApiCallsForLocalModelId(team_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(team_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Columns are read by position in table order, id at 0 through json_string at 6; the UUID and
   * enum columns are stored as text and decoded by the database's adapters, and only json_string
   * may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    val _id = database.remote_teamsAdapter.idAdapter.decode(cursor.getString(0)!!)
    val _team_id = database.remote_teamsAdapter.team_idAdapter.decode(cursor.getString(1)!!)
    val _project_id = database.remote_teamsAdapter.project_idAdapter.decode(cursor.getString(2)!!)
    val _api_event = database.remote_teamsAdapter.api_eventAdapter.decode(cursor.getString(3)!!)
    val _api_user_id = cursor.getLong(4)!!
    val _api_batch_number = cursor.getLong(5)!!
    val _json_string = cursor.getString(6)
    mapper(
      _id,
      _team_id,
      _project_id,
      _api_event,
      _api_user_id,
      _api_batch_number,
      _json_string
    )
  }

  /**
   * Default mapping that puts each decoded column straight into a Remote_teams row.
   */
  override fun selectById(id: UUID): Query<Remote_teams> = selectById(id) { id_, team_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_teams(
      id_,
      team_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Gives the queued call with the lowest api_batch_number whose project is not in
   * remote_projects; for batch numbers 2 and 5 where project of batch 2 is in remote_projects, the
   * batch 5 row comes back, and LIMIT 1 means at most one row.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(745865534, selectTopApiCall, driver, "RemoteTeams.sq", "selectTopApiCall", "SELECT *\nFROM remote_teams\nWHERE project_id NOT IN (SELECT project_id FROM remote_projects)\nORDER BY api_batch_number\nLIMIT 1", { cursor ->
    val _id = database.remote_teamsAdapter.idAdapter.decode(cursor.getString(0)!!)
    val _team_id = database.remote_teamsAdapter.team_idAdapter.decode(cursor.getString(1)!!)
    val _project_id = database.remote_teamsAdapter.project_idAdapter.decode(cursor.getString(2)!!)
    val _api_event = database.remote_teamsAdapter.api_eventAdapter.decode(cursor.getString(3)!!)
    val _api_user_id = cursor.getLong(4)!!
    val _api_batch_number = cursor.getLong(5)!!
    val _json_string = cursor.getString(6)
    mapper(
      _id,
      _team_id,
      _project_id,
      _api_event,
      _api_user_id,
      _api_batch_number,
      _json_string
    )
  }
  )

  override fun selectTopApiCall(): Query<Remote_teams> = selectTopApiCall { id, team_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_teams(
      id,
      team_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  override fun insert(
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // Each value goes through the same adapter encode that the reads decode, so stored text
    // round-trips to the same UUID or ApiEvent.
    driver.execute(676151320, """
        |INSERT INTO remote_teams (
        |    id,
        |    team_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_teamsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_teamsAdapter.team_idAdapter.encode(team_id))
          bindString(3, database.remote_teamsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_teamsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    // The lambda is only called by notifyQueries; inside a transaction TransacterImpl holds the
    // notification until commit, otherwise listeners re-run right away.
    notifyQueries(676151320, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  override fun update(
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    // The parameter list puts id last so that it binds to placeholder 7 in the WHERE clause; if no
    // row has that id nothing changes, yet listeners are still notified.
    driver.execute(1021097512, """
        |UPDATE remote_teams
        |SET
        |    team_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_teamsAdapter.team_idAdapter.encode(team_id))
          bindString(2, database.remote_teamsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_teamsAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          // Must stay the seventh binding, matching the final ? of WHERE id = ?.
          bindString(7, database.remote_teamsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1021097512, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  override fun insertOrReplace(
    id: UUID,
    team_id: UUID,
    project_id: UUID,
    api_event: RemoteTeam.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // On a conflict with a unique or primary key, SQLite deletes the existing row and inserts this
    // one, so a repeated id replaces the stored call instead of failing.
    driver.execute(-917052903, """
        |INSERT OR REPLACE INTO remote_teams (
        |    id,
        |    team_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_teamsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_teamsAdapter.team_idAdapter.encode(team_id))
          bindString(3, database.remote_teamsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_teamsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(-917052903, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every queued call for one project, whatever its team or batch number.
    driver.execute(1183199763, """
    |DELETE
    |FROM remote_teams
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_teamsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1183199763, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  override fun deleteAll() {
    // No placeholders, so the argument count is 0 and no binder is passed.
    driver.execute(-146822601, """DELETE FROM remote_teams""", 0)
    notifyQueries(-146822601, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id for the IN list, so three ids give three question marks.
    val idIndexes = createArguments(count = id.size)
    // Passing null instead of an identifier keeps the driver from caching a statement whose text
    // changes with the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM remote_teams
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // JDBC-style bind indexes start at 1, so the list position is shifted by one.
      id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.remote_teamsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(638681591, { database.remoteTeamsQueries.selectAll + database.remoteTeamsQueries.countPersistedApiCallsForLocalModelId + database.remoteTeamsQueries.selectById + database.remoteTeamsQueries.selectTopApiCall + database.remoteTasksQueries.selectTopApiCall })
  }

  /**
   * The bound id is kept on the instance so that each re-execution after a notification binds the
   * same value again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs a fresh SELECT every time the query is executed; the base Query applies the mapper to
     * each row of the cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(617929933, """
    |SELECT *
    |FROM remote_teams
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_teamsAdapter.idAdapter.encode(id))
    }

    /**
     * Label naming the source file and query, shown when the query is printed.
     */
    override fun toString(): kotlin.String = "RemoteTeams.sq:selectById"
  }

  /**
   * Counts how many queued calls one team has, keyed by team_id rather than the row id.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val team_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The mapper reads the count through the alias column at position 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(538158916, """
    |SELECT COUNT(*) AS count
    |FROM remote_teams
    |WHERE team_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_teamsAdapter.team_idAdapter.encode(team_id))
    }

    override fun toString(): kotlin.String = "RemoteTeams.sq:countPersistedApiCallsForLocalModelId"
  }
}
