/*
 * Reads and writes rows of the remote_entity_taggings table through a SqlDelight SqlDriver,
 * storing each UUID and the ApiEvent as strings through the column adapters held by database. Each
 * read comes in two forms: a generic one that hands the nine decoded columns to a caller-supplied
 * mapper, and an override that maps them into Remote_entity_taggings. Reads return lazy Query
 * objects that run their SQL only when executed, and a query that has listeners sits in one of the
 * six copy-on-write lists. Every write runs its statement first and then calls notifyQueries with
 * all six lists, so any observed query on this table re-runs after any change to it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteEntityTaggingsQueries
import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging.ApiEvent

/**
 * TransacterImpl supplies transaction handling and notifyQueries; within a transaction SqlDelight
 * holds notifications back until the transaction ends, so observers see one refresh per
 * transaction rather than one per statement.
 */
internal class RemoteEntityTaggingsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteEntityTaggingsQueries {
  /**
   * Each of these lists is the listener registry for one query shape; a Query placed in it is told
   * about data changes, and writes reach every list through database.remoteEntityTaggingsQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRemoteCallsForTagWithId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRemoteCallsForTaggingWithId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The cursor columns are read by position 0 to 8, so this relies on SELECT * returning the
   * columns in the order id, entity_tagging_id, entity_tag_id, entity_id, project_id, api_event,
   * api_user_id, api_batch_number, json_string; only json_string may be null, and the other
   * columns are forced non-null with !!.
   */
  fun <T : kotlin.Any> selectById(id: UUID, mapper: (
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_entity_taggingsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.remote_entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_entity_taggingsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * The lambda parameter is named id_ so that it does not shadow the method's own id argument; the
   * result holds at most one row if id is unique in the table.
   */
  override fun selectById(id: UUID): Query<Remote_entity_taggings> = selectById(id) { id_, entity_tagging_id, entity_tag_id, entity_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_entity_taggings(
      id_,
      entity_tagging_id,
      entity_tag_id,
      entity_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns every row whose entity_tag_id equals the argument, in no stated order; none matching
   * gives an empty result.
   */
  fun <T : kotlin.Any> selectRemoteCallsForTagWithId(entity_tag_id: UUID, mapper: (
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectRemoteCallsForTagWithIdQuery(entity_tag_id) { cursor ->
    mapper(
      database.remote_entity_taggingsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.remote_entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_entity_taggingsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * entity_tag_id_ keeps the mapped column apart from the method argument of the same name.
   */
  override fun selectRemoteCallsForTagWithId(entity_tag_id: UUID): Query<Remote_entity_taggings>
      = selectRemoteCallsForTagWithId(entity_tag_id) { id, entity_tagging_id, entity_tag_id_, entity_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_entity_taggings(
      id,
      entity_tagging_id,
      entity_tag_id_,
      entity_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Same decoding as the other selects, filtered on entity_tagging_id instead, so one tagging can
   * yield many rows.
   */
  fun <T : kotlin.Any> selectRemoteCallsForTaggingWithId(entity_tagging_id: UUID,
      mapper: (
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectRemoteCallsForTaggingWithIdQuery(entity_tagging_id) { cursor ->
    mapper(
      database.remote_entity_taggingsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.remote_entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_entity_taggingsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * entity_tagging_id_ is the decoded column value, not the method argument.
   */
  override fun selectRemoteCallsForTaggingWithId(entity_tagging_id: UUID): Query<Remote_entity_taggings>
      = selectRemoteCallsForTaggingWithId(entity_tagging_id) { id, entity_tagging_id_, entity_tag_id, entity_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_entity_taggings(
      id,
      entity_tagging_id_,
      entity_tag_id,
      entity_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so reading column 0 with !! holds even when nothing
   * matches; the count is then 0.
   */
  override fun countPersistedApiCallsForLocalModelId(entity_tagging_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(entity_tagging_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Picks the one row with the smallest api_batch_number among rows whose entity_id is absent from
   * both remote_tasks.task_id and remote_bubbles.bubble_id and whose entity_tag_id is absent from
   * remote_entity_tags. For example, with rows at batch 3 and batch 5 where batch 3's entity_id
   * appears in remote_tasks, batch 5 is returned; if every row is excluded the result is empty.
   * Rows sharing the lowest batch number come back in an order SQL leaves open.
   */
  fun <T : kotlin.Any> selectTopApiCall(mapper: (
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1305066323, selectTopApiCall, driver, "RemoteEntityTaggings.sq", "selectTopApiCall",
      "SELECT *\nFROM remote_entity_taggings\nWHERE\n    entity_id NOT IN (SELECT task_id FROM remote_tasks) AND\n    entity_id NOT IN (SELECT bubble_id FROM remote_bubbles) AND\n    entity_tag_id NOT IN (SELECT entity_tag_id FROM remote_entity_tags)\nORDER BY api_batch_number\nLIMIT 1")
      { cursor ->
    mapper(
      database.remote_entity_taggingsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.decode(cursor.getString(1)!!),
      database.remote_entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(2)!!),
      database.remote_entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.remote_entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_entity_taggingsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Wraps each field of the single row into Remote_entity_taggings.
   */
  override fun selectTopApiCall(): Query<Remote_entity_taggings> = selectTopApiCall { id,
      entity_tagging_id, entity_tag_id, entity_id, project_id, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_entity_taggings(
      id,
      entity_tagging_id,
      entity_tag_id,
      entity_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Plain INSERT, so a row that breaks a table constraint makes the statement fail and
   * notifyQueries is never reached.
   */
  override fun insert(
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The statement takes 9 bound parameters, which must match the number of placeholders in the
    // SQL text.
    driver.execute(-152395667, """
        |INSERT INTO remote_entity_taggings (
        |    id,
        |    entity_tagging_id,
        |    entity_tag_id,
        |    entity_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          // Binding indexes start at 1, and the UUID and ApiEvent values pass through the same
          // adapters the reads use to decode them, so a row written here reads back as the same
          // values.
          bindString(1, database.remote_entity_taggingsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.encode(entity_tagging_id))
          bindString(3, database.remote_entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
          bindString(4, database.remote_entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
          bindString(5, database.remote_entity_taggingsAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_entity_taggingsAdapter.api_eventAdapter.encode(api_event))
          // The two Long columns need no adapter and are bound as they are.
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          // A null json_string binds as SQL NULL, matching the nullable getString(8) on the read
          // side.
          bindString(9, json_string)
        }
    // Notifies every list, including selectAll, even those whose filter the new row cannot match;
    // this is broad but keeps every observer current.
    notifyQueries(-152395667) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * With INSERT OR REPLACE, SQLite deletes any existing row that clashes on a unique constraint
   * before inserting, so the call overwrites instead of failing.
   */
  override fun insertOrReplace(
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-1037561500, """
        |INSERT OR REPLACE INTO remote_entity_taggings (
        |    id,
        |    entity_tagging_id,
        |    entity_tag_id,
        |    entity_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindString(1, database.remote_entity_taggingsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.encode(entity_tagging_id))
          bindString(3, database.remote_entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
          bindString(4, database.remote_entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
          bindString(5, database.remote_entity_taggingsAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_entity_taggingsAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
        }
    notifyQueries(-1037561500) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * The id comes last because it fills the WHERE placeholder after the eight SET values; an id
   * that matches no row changes nothing, yet observers are still notified.
   */
  override fun update(
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(192550525, """
        |UPDATE remote_entity_taggings
        |SET
        |    entity_tagging_id = ?,
        |    entity_tag_id = ?,
        |    entity_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
    """.trimMargin(), 9) {
          bindString(1, database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.encode(entity_tagging_id))
          bindString(2, database.remote_entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
          bindString(3, database.remote_entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
          bindString(4, database.remote_entity_taggingsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_entity_taggingsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
          // Index 9 is the WHERE id = ? placeholder, and it uses the id adapter rather than one of
          // the SET columns' adapters.
          bindString(9, database.remote_entity_taggingsAdapter.idAdapter.encode(id))
        }
    notifyQueries(192550525) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * Removes every row of the given project, or none if no row matches.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1338555038, """
        |DELETE
        |FROM remote_entity_taggings
        |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_entity_taggingsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1338555038) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * Deletes all rows whose id is in the collection; the number of bound parameters equals id.size.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the placeholder list for the IN clause, for example "(?, ?, ?)" for
    // three ids.
    val idIndexes = createArguments(count = id.size)
    // No statement identifier is passed here because the SQL text differs with the size of the
    // collection, so a single cached statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_entity_taggings
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are numbered from 1, so the first id binds at index 1 and the last at
          // id.size.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_entity_taggingsAdapter.idAdapter.encode(id_))
          }
        }
    // Notification still uses a fixed identifier even though execute got none, so observers are
    // refreshed the same way as after the other writes.
    notifyQueries(1406930626) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * Clears the whole table without parameters and then notifies every list, so any observed query
   * re-runs and gets an empty result.
   */
  override fun deleteAll() {
    driver.execute(-213062206, """DELETE FROM remote_entity_taggings""", 0)
    notifyQueries(-213062206) {
      database.remoteEntityTaggingsQueries.selectRemoteCallsForTaggingWithId +
          database.remoteEntityTaggingsQueries.selectAll +
          database.remoteEntityTaggingsQueries.selectRemoteCallsForTagWithId +
          database.remoteEntityTaggingsQueries.selectById +
          database.remoteEntityTaggingsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteEntityTaggingsQueries.selectTopApiCall
    }
  }

  /**
   * Holds the id and re-runs its SQL on every execute, so a refresh after notifyQueries reads
   * current data; passing selectById to the base class puts this query in that list once it has
   * listeners.
   */
  internal inner class SelectByIdQuery<out T : kotlin.Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Only the id column is encoded; the mapper from the outer method decodes the rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1435497822, """
        |SELECT *
        |FROM remote_entity_taggings
        |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_entity_taggingsAdapter.idAdapter.encode(id))
        }

    /**
     * The label names the query file and query.
     */
    override fun toString(): String = "RemoteEntityTaggings.sq:selectById"
  }

  /**
   * Registers in selectRemoteCallsForTagWithId, the list that writes notify for tag-filtered
   * reads.
   */
  internal inner class SelectRemoteCallsForTagWithIdQuery<out T : kotlin.Any>(
    public val entity_tag_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectRemoteCallsForTagWithId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1556185103, """
        |SELECT *
        |FROM remote_entity_taggings
        |WHERE entity_tag_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
        }

    override fun toString(): String = "RemoteEntityTaggings.sq:selectRemoteCallsForTagWithId"
  }

  /**
   * Registers in selectRemoteCallsForTaggingWithId.
   */
  internal inner class SelectRemoteCallsForTaggingWithIdQuery<out T : kotlin.Any>(
    public val entity_tagging_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectRemoteCallsForTaggingWithId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1745518132, """
        |SELECT *
        |FROM remote_entity_taggings
        |WHERE entity_tagging_id = ?
    """.trimMargin(), 1) {
          bindString(1,
              database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.encode(entity_tagging_id))
        }

    override fun toString(): String = "RemoteEntityTaggings.sq:selectRemoteCallsForTaggingWithId"
  }

  /**
   * Shares its filter with SelectRemoteCallsForTaggingWithIdQuery but is listed under
   * countPersistedApiCallsForLocalModelId, so both kinds of observer refresh on each write.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : kotlin.Any>(
    public val entity_tagging_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The column alias count does not affect the mapper, which reads by position 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(231701583, """
        |SELECT COUNT(*) AS count
        |FROM remote_entity_taggings
        |WHERE entity_tagging_id = ?
    """.trimMargin(), 1) {
          bindString(1,
              database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.encode(entity_tagging_id))
        }

    override fun toString(): String = "RemoteEntityTaggings.sq:countPersistedApiCallsForLocalModelId"
  }
}
