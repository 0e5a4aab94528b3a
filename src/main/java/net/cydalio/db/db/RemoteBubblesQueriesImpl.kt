/*
 * Reads and writes the remote_bubbles table through a SqlDriver, turning UUID and event values
 * into stored strings with the column adapters on the shared database object, and decoding them
 * again when rows are read. Each write runs its SQL and then calls notifyQueries with the lists of
 * live queries that could see the change, so listeners on those queries re-run. Reads return Query
 * objects whose SQL runs only when the query is executed. The count and selectById queries are
 * inner classes that keep their parameter and join this class's own lists, while selectTopApiCall
 * builds a plain Query with inline SQL.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteBubblesQueries
import net.cydalio.db.local.Remote_bubbles
import net.cydalio.models.remoteModels.RemoteBubble
import java.util.UUID

/**
 * Inherits transaction support from TransacterImpl, so a notifyQueries call made inside a
 * transaction waits until that transaction finishes. The database reference supplies the column
 * adapters and the query lists of the sibling query objects that the writes notify.
 */
internal class RemoteBubblesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteBubblesQueries {
  /**
   * Each list holds the live queries of one kind, and the matching write notifications walk it. A
   * copy-on-write list lets one thread iterate for notification while another adds or removes a
   * query without a concurrent-modification error.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed straight into the Query that selectTopApiCall builds, which is how that query is
   * reached by the write methods' notifications.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row, even when nothing matches, so the non-null assertion
   * on column 0 holds and the result is 0 in that case.
   */
  override fun countPersistedApiCallsForLocalModelId(bubble_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(bubble_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Despite its name, the bubble_id argument is compared against the project_id column, so this
   * counts every row of one project.
   */
  override fun countPersistedApiCallsForProject(bubble_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(bubble_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every row with no WHERE clause.
   */
  override fun deleteAll() {
    driver.execute(-1297159962, """DELETE FROM remote_bubbles""", 0)
    // Every write method in this class notifies this same set of lists. The set includes the
    // selectTopApiCall lists of the markups and entity-taggings query objects, so their listeners
    // re-run as well.
    notifyQueries(-1297159962) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id inside parentheses, so three ids give three question marks.
    // The SQL text therefore changes with the size of the collection.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_bubbles
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so the element at index 0 binds to position 1. Ids are bound
          // in the collection's iteration order.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_bubblesAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(-1028927258) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes all rows of one project. Matching zero rows is not an error, and listeners are still
    // notified afterwards.
    driver.execute(278876610, """
        |DELETE
        |FROM remote_bubbles
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_bubblesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(278876610) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  /**
   * Adds one row with all 13 columns. The binding positions below must follow the order of the
   * column list. As a plain INSERT, it makes SQLite reject a row that breaks a table constraint,
   * and the driver reports that as an exception.
   */
  override fun insert(
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(30087113, """
        |INSERT INTO remote_bubbles (
        |    id,
        |    bubble_id,
        |    task_id,
        |    project_id,
        |    thumb_file_to_be_uploaded_id,
        |    full_file_to_be_uploaded_id,
        |    flattened_file_to_be_uploaded_id,
        |    original_file_to_be_uploaded_id,
        |    attachment_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          // Required UUIDs pass through their own column adapter to become the strings that are
          // stored and later decoded by the select mappers.
          bindString(1, database.remote_bubblesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_bubblesAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(3, database.remote_bubblesAdapter.task_idAdapter.encode(task_id))
          bindString(4, database.remote_bubblesAdapter.project_idAdapter.encode(project_id))
          // Nullable ids are encoded only when present. A null reaches bindString unchanged and is
          // stored as SQL NULL, which selectTopApiCall treats as nothing to wait for.
          bindString(5, thumb_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, full_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, flattened_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(8, original_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(9, attachment_id?.let { database.remote_bubblesAdapter.attachment_idAdapter.encode(it) })
          // The event value is stored as the string its adapter produces. The same adapter decodes
          // it when a row is read back.
          bindString(10, database.remote_bubblesAdapter.api_eventAdapter.encode(api_event))
          bindLong(11, api_user_id)
          bindLong(12, api_batch_number)
          bindString(13, json_string)
        }
    notifyQueries(30087113) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  /**
   * Uses the same columns and binding order as insert. With SQLite's OR REPLACE, any existing row
   * that clashes on a unique or primary key is deleted first, so writing the same key twice leaves
   * only the second row.
   */
  override fun insertOrReplace(
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-515759736, """
        |INSERT OR REPLACE INTO remote_bubbles (
        |    id,
        |    bubble_id,
        |    task_id,
        |    project_id,
        |    thumb_file_to_be_uploaded_id,
        |    full_file_to_be_uploaded_id,
        |    flattened_file_to_be_uploaded_id,
        |    original_file_to_be_uploaded_id,
        |    attachment_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindString(1, database.remote_bubblesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_bubblesAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(3, database.remote_bubblesAdapter.task_idAdapter.encode(task_id))
          bindString(4, database.remote_bubblesAdapter.project_idAdapter.encode(project_id))
          bindString(5, thumb_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, full_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, flattened_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(8, original_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(9, attachment_id?.let { database.remote_bubblesAdapter.attachment_idAdapter.encode(it) })
          bindString(10, database.remote_bubblesAdapter.api_eventAdapter.encode(api_event))
          bindLong(11, api_user_id)
          bindLong(12, api_batch_number)
          bindString(13, json_string)
        }
    notifyQueries(-515759736) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  /**
   * Default mapper that packs the decoded columns into a Remote_bubbles value in the same order.
   */
  override fun selectById(id: UUID): Query<Remote_bubbles> = selectById(id) { id_, bubble_id,
      task_id, project_id, thumb_file_to_be_uploaded_id, full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id, original_file_to_be_uploaded_id, attachment_id, api_event,
      api_user_id, api_batch_number, json_string ->
    Remote_bubbles(
      id_,
      bubble_id,
      task_id,
      project_id,
      thumb_file_to_be_uploaded_id,
      full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id,
      original_file_to_be_uploaded_id,
      attachment_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Decodes columns by position in SELECT * order, so indices 0 to 12 rely on the table's column
   * order matching the mapper parameters. Non-null columns use !!, and a stored NULL there would
   * throw a NullPointerException. Nullable ids are decoded only when a string is present.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_bubblesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_bubblesAdapter.bubble_idAdapter.decode(cursor.getString(1)!!),
      database.remote_bubblesAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_bubblesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.remote_bubblesAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(5)?.let { database.remote_bubblesAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(6)?.let { database.remote_bubblesAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(7)?.let { database.remote_bubblesAdapter.original_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(8)?.let { database.remote_bubblesAdapter.attachment_idAdapter.decode(it) },
      database.remote_bubblesAdapter.api_eventAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * Convenience form that returns whole Remote_bubbles rows through the generic overload below.
   */
  override fun selectTopApiCall(): Query<Remote_bubbles> = selectTopApiCall { id, bubble_id, task_id,
      project_id, thumb_file_to_be_uploaded_id, full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id, original_file_to_be_uploaded_id, attachment_id, api_event,
      api_user_id, api_batch_number, json_string ->
    Remote_bubbles(
      id,
      bubble_id,
      task_id,
      project_id,
      thumb_file_to_be_uploaded_id,
      full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id,
      original_file_to_be_uploaded_id,
      attachment_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Yields at most one row: the one with the smallest api_batch_number among rows whose task_id is
   * absent from remote_tasks and whose attachment, thumb, full and flattened file ids are each
   * NULL or absent from their tables. For example, a batch 3 row whose attachment is still in
   * remote_attachments is skipped in favour of a ready batch 5 row. SQL leaves the order of rows
   * with equal batch numbers unspecified, and when no row qualifies the result is empty.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(301051823, selectTopApiCall, driver, "RemoteBubbles.sq", "selectTopApiCall",
      "SELECT *\nFROM remote_bubbles\nWHERE\n    task_id NOT IN (SELECT task_id FROM remote_tasks) AND\n    (attachment_id IS NULL OR attachment_id NOT IN (SELECT attachment_id FROM remote_attachments)) AND\n    (flattened_file_to_be_uploaded_id IS NULL OR flattened_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND\n    (full_file_to_be_uploaded_id IS NULL OR full_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND\n    (thumb_file_to_be_uploaded_id IS NULL OR thumb_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))\nORDER BY api_batch_number\nLIMIT 1"
  ) { cursor ->
    mapper(
      database.remote_bubblesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_bubblesAdapter.bubble_idAdapter.decode(cursor.getString(1)!!),
      database.remote_bubblesAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_bubblesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.remote_bubblesAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(5)?.let { database.remote_bubblesAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(6)?.let { database.remote_bubblesAdapter.flattened_file_to_be_uploaded_idAdapter.decode(
          it) },
      cursor.getString(7)?.let { database.remote_bubblesAdapter.original_file_to_be_uploaded_idAdapter.decode(
          it) },
      cursor.getString(8)?.let { database.remote_bubblesAdapter.attachment_idAdapter.decode(it) },
      database.remote_bubblesAdapter.api_eventAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * Overwrites every column except id on the row whose id matches. If no row has that id, nothing
   * changes, but listeners are still notified.
   */
  override fun update(
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(375033305, """
        |UPDATE remote_bubbles
        |SET
        |    bubble_id = ?,
        |    task_id = ?,
        |    project_id = ?,
        |    thumb_file_to_be_uploaded_id = ?,
        |    full_file_to_be_uploaded_id = ?,
        |    flattened_file_to_be_uploaded_id = ?,
        |    original_file_to_be_uploaded_id = ?,
        |    attachment_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 13) {
          // Each position is one lower than in insert, because id moves from the first placeholder
          // to the last to line up with the WHERE clause.
          bindString(1, database.remote_bubblesAdapter.bubble_idAdapter.encode(bubble_id))
          bindString(2, database.remote_bubblesAdapter.task_idAdapter.encode(task_id))
          bindString(3, database.remote_bubblesAdapter.project_idAdapter.encode(project_id))
          bindString(4, thumb_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, full_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, flattened_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, original_file_to_be_uploaded_id?.let { database.remote_bubblesAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(8, attachment_id?.let { database.remote_bubblesAdapter.attachment_idAdapter.encode(it) })
          bindString(9, database.remote_bubblesAdapter.api_eventAdapter.encode(api_event))
          bindLong(10, api_user_id)
          bindLong(11, api_batch_number)
          bindString(12, json_string)
          bindString(13, database.remote_bubblesAdapter.idAdapter.encode(id))
        }
    notifyQueries(375033305) {
      database.remoteBubbleMarkupsQueries.selectTopApiCall +
          database.remoteBubblesQueries.countPersistedApiCallsForProject +
          database.remoteBubblesQueries.selectById +
          database.remoteBubblesQueries.countPersistedApiCallsForLocalModelId +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteEntityTaggingsQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectAll
    }
  }

  /**
   * Runs a fresh COUNT each time execute is called, so a re-run after a notification sees current
   * data. It hands the countPersistedApiCallsForLocalModelId list to Query, which is where the
   * writes' notifications find it.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val bubble_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(100079987, """
    |SELECT COUNT(*) AS count
    |FROM remote_bubbles
    |WHERE bubble_id = ?
    """.trimMargin(), 1) {
          // Encoded with the bubble_id adapter so the value matches how insert and update stored
          // that column.
          bindString(1, database.remote_bubblesAdapter.bubble_idAdapter.encode(bubble_id))
        }

    override fun toString(): String = "RemoteBubbles.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Same shape as the local-model count, but the stored parameter is matched against project_id
   * instead.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val bubble_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-774025825, """
    |SELECT COUNT(*) AS count
    |FROM remote_bubbles
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          // The value named bubble_id is encoded with the project_id adapter, matching the column
          // in the WHERE clause.
          bindString(1, database.remote_bubblesAdapter.project_idAdapter.encode(bubble_id))
        }

    override fun toString(): String = "RemoteBubbles.sq:countPersistedApiCallsForProject"
  }

  /**
   * Keeps the id so that every execute binds it again. Rows come back through the positional
   * decoder that the selectById overload supplies as its mapper.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-682789890, """
    |SELECT *
    |FROM remote_bubbles
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_bubblesAdapter.idAdapter.encode(id))
        }

    /**
     * Gives a readable label naming the source file and the query.
     */
    override fun toString(): String = "RemoteBubbles.sq:selectById"
  }
}
