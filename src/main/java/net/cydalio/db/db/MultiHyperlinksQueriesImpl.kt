/*
 * Stores and reads rows of the multi_hyperlinks table through a SqlDriver, converting UUID and
 * DateTime values with the column adapters held by database.multi_hyperlinksAdapter. Every write
 * method runs one SQL statement and then calls notifyQueries with the same seven registry lists,
 * so live queries over this table, and over related tables owned by other query objects, are told
 * to re-run. The three reads return lazy Query objects built from inner classes. Each of these
 * binds its parameter and runs its SELECT only when the Query is executed, then decodes rows by
 * fixed column position into a mapper. The four lists declared first are the shared state that
 * links reads to writes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.MultiHyperlinksQueries
import net.cydalio.db.local.Multi_hyperlinks
import org.joda.time.DateTime

/**
 * Inherits transaction handling and notifyQueries from TransacterImpl, which gets the same driver
 * used for every statement here. database is needed both for the adapters and for reaching the
 * registry lists of other query objects.
 */
internal class MultiHyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver),
    MultiHyperlinksQueries {
  /**
   * Each of these thread-safe lists holds the Query objects built on it that currently have
   * listeners. A Query adds itself when it gets its first listener, and notifyQueries walks the
   * lists to tell those queries their data changed. selectAll has no query class in this file but
   * is still notified on every write.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMultiHyperlinkById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMultiHyperlinkBySheetId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted or not, then notifies the same seven registries that every
   * other write here uses.
   */
  public override fun deleteAll() {
    // The integer is an opaque identifier the driver may use to cache the prepared statement, so
    // it must stay distinct for each SQL text.
    driver.execute(56428705, """DELETE FROM multi_hyperlinks""", 0)
    // The lambda builds the combined list only when it is called. Inside a transaction,
    // notification is held until the transaction commits, so listeners see the change only
    // afterwards.
    notifyQueries(56428705, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Deletes the rows whose id is in the collection. Ids that match no row are ignored, and a
   * repeated id only binds the same value twice.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds a parenthesised placeholder list with one ? per id, so three ids yield three
    // placeholders, which are bound at indexes 1 to 3.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement could serve every call.
    driver.execute(null, """
        |DELETE
        |FROM multi_hyperlinks
        |WHERE id IN $idIndexes
        """.trimMargin(), id.size) {
          // Bind indexes start at 1, hence index + 1. Each UUID becomes its stored string through
          // the id adapter.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.multi_hyperlinksAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(-1605308959, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Removes all rows for one project in a single statement, including soft-deleted ones.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1790674557, """
        |DELETE
        |FROM multi_hyperlinks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1790674557, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Adds one row, binding the twelve arguments in the order of the column list below, so id goes
   * to slot 9. If the driver raises an error on a clashing row, execute throws before
   * notifyQueries is reached, and no listener is told.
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  ) {
    driver.execute(283150830, """
        |INSERT INTO multi_hyperlinks (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    position_x,
        |    position_y,
        |    sheet_id
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 12) {
      // project_id, id and sheet_id are bound as strings and the timestamps as longs. The adapters
      // decide the exact encoding.
      bindString(1, database.multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // A null created_at skips the adapter and binds SQL NULL. The same holds for updated_at and
      // deleted_at, while both device timestamps are required.
      bindLong(4, created_at?.let { database.multi_hyperlinksAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.multi_hyperlinksAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.multi_hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.multi_hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.multi_hyperlinksAdapter.idAdapter.encode(id))
      // Positions are widened from Int to Long for binding, and reads narrow them back with toInt.
      bindLong(10, position_x.toLong())
      bindLong(11, position_y.toLong())
      bindString(12, database.multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }
    notifyQueries(283150830, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Uses the same columns and binding order as insert. Because of INSERT OR REPLACE, a row that
   * clashes on a uniqueness constraint is deleted and this one written in its place, instead of
   * the statement failing.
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  ) {
    driver.execute(-53851901, """
        |INSERT OR REPLACE INTO multi_hyperlinks (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    position_x,
        |    position_y,
        |    sheet_id
        |)
        |VALUES (?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 12) {
      bindString(1, database.multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.multi_hyperlinksAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.multi_hyperlinksAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.multi_hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.multi_hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.multi_hyperlinksAdapter.idAdapter.encode(id))
      bindLong(10, position_x.toLong())
      bindLong(11, position_y.toLong())
      bindString(12, database.multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }
    notifyQueries(-53851901, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Builds a lazy query for the row with this id whose deleted_at is NULL. A soft-deleted or
   * missing id yields no row, so executeAsOneOrNull returns null. Columns are read by position 0
   * to 11, which assumes SELECT * returns them in the same order as insert's column list. The !!
   * calls throw if a required column holds NULL.
   */
  fun <T : Any> selectActiveMultiHyperlinkById(id: UUID,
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  ) -> T
  ): Query<T> = SelectActiveMultiHyperlinkByIdQuery(id) { cursor ->
    mapper(
      database.multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.multi_hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.multi_hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.multi_hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      database.multi_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Fixes the mapper to the Multi_hyperlinks constructor. The lambda names its id parameter id_ so
   * that it does not shadow the outer id argument.
   */
  public override fun selectActiveMultiHyperlinkById(id: UUID): Query<Multi_hyperlinks> =
      selectActiveMultiHyperlinkById(id) { project_id, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, position_x,
      position_y, sheet_id ->
    Multi_hyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      position_x,
      position_y,
      sheet_id
    )
  }

  /**
   * Decodes rows the same way as the id lookup but matches every non-deleted row on the sheet, so
   * it may yield zero or many rows. No ORDER BY is given, so row order is left to the database.
   */
  fun <T : Any> selectActiveMultiHyperlinkBySheetId(sheet_id: UUID,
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  ) -> T
  ): Query<T> = SelectActiveMultiHyperlinkBySheetIdQuery(sheet_id) { cursor ->
    mapper(
      database.multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.multi_hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.multi_hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.multi_hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      database.multi_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Here the lambda names its parameter sheet_id_ so that the outer sheet_id argument stays
   * visible.
   */
  public override fun selectActiveMultiHyperlinkBySheetId(sheet_id: UUID): Query<Multi_hyperlinks> =
      selectActiveMultiHyperlinkBySheetId(sheet_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
      id, position_x, position_y, sheet_id_ ->
    Multi_hyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      position_x,
      position_y,
      sheet_id_
    )
  }

  /**
   * Unlike the active lookup, this one does not filter on deleted_at, so a soft-deleted row is
   * still returned with its deleted_at set.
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.multi_hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.multi_hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.multi_hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      database.multi_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Wraps the generic selectById with the row class as the mapper.
   */
  public override fun selectById(id: UUID): Query<Multi_hyperlinks> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, position_x, position_y, sheet_id ->
    Multi_hyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      position_x,
      position_y,
      sheet_id
    )
  }

  /**
   * Overwrites every column except id on the row with the given id. When no row matches, nothing
   * changes, but listeners are still notified.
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID,
    id: UUID
  ) {
    driver.execute(628097022, """
        |UPDATE multi_hyperlinks
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    position_x = ?,
        |    position_y = ?,
        |    sheet_id = ?
        |WHERE id = ?
        """.trimMargin(), 12) {
      bindString(1, database.multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.multi_hyperlinksAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.multi_hyperlinksAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.multi_hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.multi_hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.multi_hyperlinksAdapter.deleted_atAdapter.encode(it) })
      bindLong(9, position_x.toLong())
      bindLong(10, position_y.toLong())
      bindString(11, database.multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      // id is bound last because its placeholder sits in the WHERE clause after the eleven SET
      // placeholders. The parameter list of update follows the same order.
      bindString(12, database.multi_hyperlinksAdapter.idAdapter.encode(id))
    }
    // Notification does not depend on whether any row was actually updated.
    notifyQueries(628097022, { database.multiHyperlinksQueries.selectById + database.multiHyperlinksQueries.selectActiveMultiHyperlinkBySheetId + database.multiHyperlinksQueries.selectAll + database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId + database.multiHyperlinksQueries.selectActiveMultiHyperlinkById + database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment })
  }

  /**
   * Declared inner so it can reach the enclosing driver and database. Passing
   * selectActiveMultiHyperlinkById makes it join that list once it has listeners, and that is how
   * writes reach it.
   */
  internal inner class SelectActiveMultiHyperlinkByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMultiHyperlinkById, mapper) {
    /**
     * Runs every time the Query is executed and rebinds id each time, so results reflect the table
     * at that moment rather than at construction.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-753072234,
        """
    |SELECT *
    |FROM multi_hyperlinks
    |WHERE id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.multi_hyperlinksAdapter.idAdapter.encode(id))
        }

    /**
     * Gives the label shown when the query is printed, naming the statement it runs.
     */
    public override fun toString(): String = "MultiHyperlinks.sq:selectActiveMultiHyperlinkById"
  }

  /**
   * Registered in the sheet list, so any write to the table makes observers of a sheet re-run.
   */
  internal inner class SelectActiveMultiHyperlinkBySheetIdQuery<out T : Any>(
    public val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMultiHyperlinkBySheetId, mapper) {
    /**
     * Returns a cursor over all non-deleted rows with this sheet_id, which the mapper consumes row
     * by row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1502157505,
        """
    |SELECT *
    |FROM multi_hyperlinks
    |WHERE sheet_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.multi_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
        }

    public override fun toString(): String =
        "MultiHyperlinks.sq:selectActiveMultiHyperlinkBySheetId"
  }

  /**
   * Backs selectById and registers in the selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Has no deleted_at condition, so it can return a row that the active lookup would hide.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1671214173, """
    |SELECT *
    |FROM multi_hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.multi_hyperlinksAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "MultiHyperlinks.sq:selectById"
  }
}
