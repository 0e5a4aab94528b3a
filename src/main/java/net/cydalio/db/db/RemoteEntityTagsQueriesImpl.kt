/*
 * Stores and reads rows of the remote_entity_tags table through a SQLDelight driver. Each method
 * binds its arguments to a fixed SQL statement, using the database's column adapters to encode
 * UUIDs and the api_event enum as strings, and to decode them again when reading. Reads return
 * Query objects that register in one of the copy-on-write listener lists. Every write ends with
 * notifyQueries on the same set of lists, so live queries re-run after the table changes. That set
 * includes the selectTopApiCall list of remoteEntityTaggingsQueries.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteEntityTagsQueries
import net.cydalio.db.local.Remote_entity_tags
import net.cydalio.models.remoteModels.RemoteEntityTag
import java.util.UUID

internal class RemoteEntityTagsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteEntityTagsQueries {
  /**
   * Listener lists for live queries. Each Query built below registers itself in the list passed to
   * its constructor, and notifyQueries walks these lists to tell those queries to re-execute.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByEntityTagId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! is reached even with no match and then
   * reads 0.
   */
  override fun countPersistedApiCallsForLocalModelId(entity_tag_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(entity_tag_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteAll() {
    // The same integer is passed to execute and to notifyQueries. Parameter count 0 means nothing
    // is bound.
    driver.execute(176904167, """DELETE FROM remote_entity_tags""", 0)
    // The lambda builds the combined list of queries to refresh. The six lists here match those
    // notified by every other write in this class.
    notifyQueries(176904167, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // For three ids this produces "(?, ?, ?)", and the loop below fills placeholders 1 to 3.
    val idIndexes = createArguments(count = id.size)
    // The SQL text changes with the number of ids, so no fixed statement identifier is passed,
    // unlike the other writes.
    driver.execute(null, """
    |DELETE
    |FROM remote_entity_tags
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based while forEachIndexed counts from 0, hence index + 1.
      id.forEachIndexed { index, _id ->
          bindString(index + 1, database.remote_entity_tagsAdapter.idAdapter.encode(_id))
      }
    }
    notifyQueries(-1792506969, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(216084419, """
        |DELETE
        |FROM remote_entity_tags
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.remote_entity_tagsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(216084419, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  override fun insert(
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The seven placeholders are bound in the same order as the column list: UUIDs and api_event
    // as adapter-encoded strings, the two numbers as longs. json_string is bound as is and may be
    // null.
    driver.execute(-1494749080, """
        |INSERT INTO remote_entity_tags (
        |    id,
        |    entity_tag_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindString(1, database.remote_entity_tagsAdapter.idAdapter.encode(id))
      bindString(2,
          database.remote_entity_tagsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(3,
          database.remote_entity_tagsAdapter.project_idAdapter.encode(project_id))
      bindString(4,
          database.remote_entity_tagsAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
      // A null json_string stores SQL NULL, which the readers below return as null through
      // getString(6).
      bindString(7, json_string)
    }
    notifyQueries(-1494749080, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  override fun insertOrReplace(
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Uses the same bindings as insert. Under SQLite, a row colliding on a uniqueness constraint
    // is removed and replaced rather than causing a failure.
    driver.execute(-323646519, """
        |INSERT OR REPLACE INTO remote_entity_tags (
        |    id,
        |    entity_tag_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindString(1, database.remote_entity_tagsAdapter.idAdapter.encode(id))
      bindString(2,
          database.remote_entity_tagsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(3,
          database.remote_entity_tagsAdapter.project_idAdapter.encode(project_id))
      bindString(4,
          database.remote_entity_tagsAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
      bindString(7, json_string)
    }
    notifyQueries(-323646519, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  /**
   * Generic form: the caller supplies a mapper, and the non-generic overload below uses it to
   * build Remote_entity_tags. Cursor indexes 0 to 6 rely on SELECT * returning columns in the
   * table's declared order. The !! on every column except json_string assumes those columns are
   * never NULL.
   */
  fun <T : Any> selectByEntityTagId(entity_tag_id: UUID, mapper: (
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByEntityTagIdQuery(entity_tag_id) { cursor ->
    mapper(
      database.remote_entity_tagsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_tagsAdapter.entity_tag_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_tagsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_tagsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * The lambda parameter is named entity_tag_id_ so it does not shadow the function argument of
   * the same name.
   */
  override fun selectByEntityTagId(entity_tag_id: UUID): Query<Remote_entity_tags> =
      selectByEntityTagId(entity_tag_id) { id, entity_tag_id_, project_id, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_entity_tags(
      id,
      entity_tag_id_,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Decodes each row exactly as selectByEntityTagId does. The query is keyed by id and registers
   * in the selectById list.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_entity_tagsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_tagsAdapter.entity_tag_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_tagsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_tagsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * The lambda's id_ avoids shadowing the id argument being queried.
   */
  override fun selectById(id: UUID): Query<Remote_entity_tags> = selectById(id) { id_,
      entity_tag_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_entity_tags(
      id_,
      entity_tag_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Picks at most one row: the lowest api_batch_number among rows whose project_id does not appear
   * in remote_projects. For example, with batches 5 and 2 whose projects are not listed there,
   * batch 2 is returned. With no such rows, the query yields nothing.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1961594254, selectTopApiCall, driver, "RemoteEntityTags.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_entity_tags
  |WHERE project_id NOT IN (SELECT project_id FROM remote_projects)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_entity_tagsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_tagsAdapter.entity_tag_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_tagsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_tagsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Wraps the generic selectTopApiCall with a mapper that builds Remote_entity_tags from the seven
   * decoded columns.
   */
  override fun selectTopApiCall(): Query<Remote_entity_tags> = selectTopApiCall { id,
      entity_tag_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_entity_tags(
      id,
      entity_tag_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * id comes last in the parameter list because the WHERE clause follows the SET list, so it binds
   * to placeholder 7.
   */
  override fun update(
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Rewrites every column except id for the row with the given id. If no row has that id,
    // nothing changes, yet notifyQueries still runs.
    driver.execute(-1149802888, """
        |UPDATE remote_entity_tags
        |SET
        |    entity_tag_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
      bindString(1,
          database.remote_entity_tagsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(2,
          database.remote_entity_tagsAdapter.project_idAdapter.encode(project_id))
      bindString(3,
          database.remote_entity_tagsAdapter.api_eventAdapter.encode(api_event))
      bindLong(4, api_user_id)
      bindLong(5, api_batch_number)
      bindString(6, json_string)
      bindString(7, database.remote_entity_tagsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1149802888, {database.remoteEntityTagsQueries.selectAll +
        database.remoteEntityTagsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteEntityTagsQueries.selectByEntityTagId +
        database.remoteEntityTaggingsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectTopApiCall +
        database.remoteEntityTagsQueries.selectById})
  }

  /**
   * Holds entity_tag_id and binds it inside execute, so each re-execution after a notification
   * runs with the same argument.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val entity_tag_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The encoding here must match the one used by insert, or stored values would not compare
     * equal to the bound value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(154594548, """
        |SELECT COUNT(*) AS count
        |FROM remote_entity_tags
        |WHERE entity_tag_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.remote_entity_tagsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
    }

    override fun toString(): String = "RemoteEntityTags.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Registers in the selectByEntityTagId list, so any write in this class makes it re-run.
   */
  internal inner class SelectByEntityTagIdQuery<out T : Any>(
    val entity_tag_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByEntityTagId, mapper) {
    /**
     * Can return any number of rows, since nothing here shows entity_tag_id to be unique.
     */
    override fun execute(): SqlCursor = driver.executeQuery(780695152, """
        |SELECT *
        |FROM remote_entity_tags
        |WHERE entity_tag_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.remote_entity_tagsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
    }

    override fun toString(): String = "RemoteEntityTags.sq:selectByEntityTagId"
  }

  /**
   * Same pattern as the other inner classes, keyed on id and registered in the selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on the adapter-encoded form of id, the same form written by insert and
     * insertOrReplace.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2063525149, """
        |SELECT *
        |FROM remote_entity_tags
        |WHERE id = ?
        """.trimMargin(), 1) {
      bindString(1, database.remote_entity_tagsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteEntityTags.sq:selectById"
  }
}
