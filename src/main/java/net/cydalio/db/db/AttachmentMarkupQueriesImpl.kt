/*
 * Runs the SQL for the attachment_markup table against a SqlDriver and keeps observed read queries
 * in step with writes. Read methods return Query objects whose inner classes run a parameterized
 * SELECT each time they execute, and whose mapper turns cursor columns into typed values through
 * the column adapters held by the database object. Every write method runs its statement and then
 * calls notifyQueries with the same five listener lists, so any observed read over this table is
 * told its data changed. Values go to the driver through encode and come back through decode, so
 * each adapter's two directions must agree for a row to round-trip.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.AttachmentMarkupQueries
import net.cydalio.db.local.Attachment_markup
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * Extends TransacterImpl so that writes can run inside its transactions and notifyQueries can hold
 * change notices until a transaction commits. The listener lists each write notifies are reached
 * through database.attachmentMarkupQueries, not through this.
 */
internal class AttachmentMarkupQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttachmentMarkupQueries {
  /**
   * Each list holds the Query objects of one read kind that currently have listeners. A Query adds
   * itself on its first listener and removes itself after its last, and copy-on-write lets a
   * notice iterate a list while listeners are added or removed on other threads.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveAttachmentMarkupById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveAttachmentMarkupByMarkupableId: MutableList<Query<*>> =
      copyOnWriteList()

  internal val countMarkupsByMarkupableId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included, then notifies all five lists. The fixed
   * identifier lets the driver key a reusable prepared statement to this SQL.
   */
  override fun deleteAll() {
    driver.execute(1466627294, """DELETE FROM attachment_markup""", 0)
    // Inside a transaction, notifyQueries stores this lambda under the identifier and runs it once
    // at commit, so repeated deleteAll calls in one transaction notify once. Outside a transaction
    // it notifies at once.
    notifyQueries(1466627294, { database.attachmentMarkupQueries.countMarkupsByMarkupableId + database.attachmentMarkupQueries.selectById + database.attachmentMarkupQueries.selectAll + database.attachmentMarkupQueries.selectActiveAttachmentMarkupById + database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * COUNT(*) always yields exactly one row, even when nothing matches, so column 0 is never null
   * and the !! holds. A markupable with no active rows gives 0.
   */
  override fun countMarkupsByMarkupableId(markupable_id: UUID): Query<Long> =
      CountMarkupsByMarkupableIdQuery(markupable_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Builds a query for one markupable's rows that are not soft-deleted and hands each row to
   * mapper as twelve typed values. Columns are read by position 0 to 11, so they must follow the
   * table's column order as SELECT * returns it. Positions 0–6, 9 and 10 use !!, so a NULL there
   * throws, while created_at, updated_at and deleted_at (7, 8, 11) become null. Because the WHERE
   * keeps only rows with deleted_at IS NULL, column 11 always maps to null here.
   */
  public fun <T : Any> selectActiveAttachmentMarkupByMarkupableId(markupable_id: UUID,
      mapper: (
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectActiveAttachmentMarkupByMarkupableIdQuery(markupable_id) { cursor ->
    mapper(
      database.attachment_markupAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.attachment_markupAdapter.geo_dataAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      database.attachment_markupAdapter.markupable_idAdapter.decode(cursor.getString(4)!!),
      database.attachment_markupAdapter.markupable_typeAdapter.decode(cursor.getString(5)!!),
      database.attachment_markupAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)?.let { database.attachment_markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.attachment_markupAdapter.updated_atAdapter.decode(it) },
      database.attachment_markupAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.attachment_markupAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.attachment_markupAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Default form that wraps the twelve values in Attachment_markup. The lambda names its parameter
   * markupable_id_ so that it does not shadow the function argument.
   */
  override fun selectActiveAttachmentMarkupByMarkupableId(markupable_id: UUID):
      Query<Attachment_markup> =
      selectActiveAttachmentMarkupByMarkupableId(markupable_id) { id, geo_data,
      last_editor_user_id, creator_user_id, markupable_id_, markupable_type, project_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachment_markup(
      id,
      geo_data,
      last_editor_user_id,
      creator_user_id,
      markupable_id_,
      markupable_type,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Uses the same positional decoding as the markupable variant but filters only on id.
   * Soft-deleted rows are therefore returned too, and deleted_at may be non-null. An id with no
   * row gives an empty result.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.attachment_markupAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.attachment_markupAdapter.geo_dataAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      database.attachment_markupAdapter.markupable_idAdapter.decode(cursor.getString(4)!!),
      database.attachment_markupAdapter.markupable_typeAdapter.decode(cursor.getString(5)!!),
      database.attachment_markupAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)?.let { database.attachment_markupAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.attachment_markupAdapter.updated_atAdapter.decode(it) },
      database.attachment_markupAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.attachment_markupAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.attachment_markupAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Maps to Attachment_markup, and id_ keeps the lambda parameter apart from the id bound into the
   * query.
   */
  override fun selectById(id: UUID): Query<Attachment_markup> = selectById(id) { id_, geo_data,
      last_editor_user_id, creator_user_id, markupable_id, markupable_type, project_id, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachment_markup(
      id_,
      geo_data,
      last_editor_user_id,
      creator_user_id,
      markupable_id,
      markupable_type,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Overwrites every column except id on the row whose id matches. If no row has that id, nothing
   * changes, and the listener lists are still notified.
   */
  override fun update(
    geo_data: GeoData,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    last_editor_user_id: Long,
    creator_user_id: Long,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // The 12 is the bind count. The binder's indexes are 1-based and must follow the ? order in
    // this SQL, which puts geo_data first and id last, unlike insert.
    driver.execute(-442317599, """
        |UPDATE attachment_markup
        |SET
        |    geo_data = ?,
        |    markupable_id = ?,
        |    markupable_type = ?,
        |    last_editor_user_id = ?,
        |    creator_user_id = ?,
        |    project_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 12) {
          this.bindString(1, database.attachment_markupAdapter.geo_dataAdapter.encode(geo_data))
          this.bindString(2,
              database.attachment_markupAdapter.markupable_idAdapter.encode(markupable_id))
          this.bindString(3,
              database.attachment_markupAdapter.markupable_typeAdapter.encode(markupable_type))
          this.bindLong(4, last_editor_user_id)
          this.bindLong(5, creator_user_id)
          this.bindString(6, database.attachment_markupAdapter.project_idAdapter.encode(project_id))
          // bindLong takes a nullable Long, so an absent timestamp binds SQL NULL rather than a
          // number.
          this.bindLong(7, created_at?.let {
            database.attachment_markupAdapter.created_atAdapter.encode(it) })
          this.bindLong(8, updated_at?.let {
            database.attachment_markupAdapter.updated_atAdapter.encode(it) })
          this.bindLong(9,
              database.attachment_markupAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(10,
              database.attachment_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          this.bindLong(11, deleted_at?.let {
            database.attachment_markupAdapter.deleted_atAdapter.encode(it) })
          // id binds last because its ? sits in the WHERE clause after the eleven SET
          // placeholders.
          this.bindString(12, database.attachment_markupAdapter.idAdapter.encode(id))
        }
    notifyQueries(-442317599, { database.attachmentMarkupQueries.countMarkupsByMarkupableId +
        database.attachmentMarkupQueries.selectById +
        database.attachmentMarkupQueries.selectAll +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupById +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * Adds a row with all twelve columns. As a plain INSERT it never replaces an existing row, so a
   * row that breaks a table constraint makes the statement fail.
   */
  override fun insert(
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(-787263791, """
        |INSERT INTO attachment_markup (
        |    id,
        |    geo_data,
        |    last_editor_user_id ,
        |    creator_user_id ,
        |    markupable_id ,
        |    markupable_type,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)
        """.trimMargin(), 12) {
          // Bind order follows the column list, from id at 1 to deleted_at at 12, which is the
          // same order the mappers read columns in.
          this.bindString(1, database.attachment_markupAdapter.idAdapter.encode(id))
          this.bindString(2, database.attachment_markupAdapter.geo_dataAdapter.encode(geo_data))
          this.bindLong(3, last_editor_user_id)
          this.bindLong(4, creator_user_id)
          this.bindString(5,
              database.attachment_markupAdapter.markupable_idAdapter.encode(markupable_id))
          this.bindString(6,
              database.attachment_markupAdapter.markupable_typeAdapter.encode(markupable_type))
          this.bindString(7, database.attachment_markupAdapter.project_idAdapter.encode(project_id))
          this.bindLong(8, created_at?.let {
            database.attachment_markupAdapter.created_atAdapter.encode(it) })
          this.bindLong(9, updated_at?.let {
            database.attachment_markupAdapter.updated_atAdapter.encode(it) })
          this.bindLong(10,
              database.attachment_markupAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(11,
              database.attachment_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          this.bindLong(12, deleted_at?.let {
            database.attachment_markupAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-787263791, { database.attachmentMarkupQueries.countMarkupsByMarkupableId +
        database.attachmentMarkupQueries.selectById +
        database.attachmentMarkupQueries.selectAll +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupById +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * Uses SQLite's OR REPLACE, so a row that clashes on a unique key is deleted and the new row
   * takes its place with exactly the given values. Passing a null deleted_at therefore makes the
   * row active again for the markupable queries.
   */
  override fun insertOrReplace(
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(747852672, """
        |INSERT OR REPLACE INTO attachment_markup (
        |    id,
        |    geo_data,
        |    last_editor_user_id ,
        |    creator_user_id ,
        |    markupable_id ,
        |    markupable_type,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)
        """.trimMargin(), 12) {
          // Same binding as insert, and index and column order must stay aligned with the
          // statement above.
          this.bindString(1, database.attachment_markupAdapter.idAdapter.encode(id))
          this.bindString(2, database.attachment_markupAdapter.geo_dataAdapter.encode(geo_data))
          this.bindLong(3, last_editor_user_id)
          this.bindLong(4, creator_user_id)
          this.bindString(5,
              database.attachment_markupAdapter.markupable_idAdapter.encode(markupable_id))
          this.bindString(6,
              database.attachment_markupAdapter.markupable_typeAdapter.encode(markupable_type))
          this.bindString(7, database.attachment_markupAdapter.project_idAdapter.encode(project_id))
          this.bindLong(8, created_at?.let {
            database.attachment_markupAdapter.created_atAdapter.encode(it) })
          this.bindLong(9, updated_at?.let {
            database.attachment_markupAdapter.updated_atAdapter.encode(it) })
          this.bindLong(10,
              database.attachment_markupAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(11,
              database.attachment_markupAdapter.device_updated_atAdapter.encode(device_updated_at))
          this.bindLong(12, deleted_at?.let {
            database.attachment_markupAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(747852672, { database.attachmentMarkupQueries.countMarkupsByMarkupableId +
        database.attachmentMarkupQueries.selectById +
        database.attachmentMarkupQueries.selectAll +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupById +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * Hard-deletes every row of the project, whether active or soft-deleted, and notifies all lists
   * even when no row matched.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-865344070, """
        |DELETE
        |FROM attachment_markup
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          this.bindString(1, database.attachment_markupAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-865344070, { database.attachmentMarkupQueries.countMarkupsByMarkupableId +
        database.attachmentMarkupQueries.selectById +
        database.attachmentMarkupQueries.selectAll +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupById +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * Builds the IN list to fit the collection. For three ids, createArguments gives a parenthesized
   * list of three ? marks, and the loop binds the ids to indexes 1, 2 and 3 in iteration order.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every size. notifyQueries still gets a fixed identifier so that
    // notices can be deduplicated within a transaction.
    driver.execute(null, """
    |DELETE
    |FROM attachment_markup
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.attachment_markupAdapter.idAdapter.encode(id_))
        }
    }
    notifyQueries(680836830,
        { database.attachmentMarkupQueries.countMarkupsByMarkupableId +
        database.attachmentMarkupQueries.selectById +
        database.attachmentMarkupQueries.selectAll +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupById +
        database.attachmentMarkupQueries.selectActiveAttachmentMarkupByMarkupableId })
  }

  /**
   * Counts the active rows for markupable_id. For example, three rows for that id, one of which
   * has deleted_at set, give 2. Passing countMarkupsByMarkupableId to the Query constructor is
   * what lets writes reach this query's listeners.
   */
  internal inner class CountMarkupsByMarkupableIdQuery<out T : Any>(
    public val markupable_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countMarkupsByMarkupableId, mapper) {
    /**
     * Runs the SELECT afresh with markupable_id bound on every execution, including re-runs after
     * a change notice, so no result is cached in this class.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-951412568,
        """SELECT COUNT(*) AS count
        |FROM attachment_markup
        |WHERE markupable_id = ? AND deleted_at IS NULL""".trimMargin(), 1) {
      this.bindString(1, database.attachment_markupAdapter.markupable_idAdapter.encode(markupable_id))
    }

    /**
     * Label the query reports for itself: the source file and the query name.
     */
    override fun toString(): String = "AttachmentMarkup.sq:countMarkupsByMarkupableId"
  }

  /**
   * Supplies the rows that the markupable-filtered mapper decodes. It registers in the list of the
   * same name, so each write path in this class refreshes its observers.
   */
  internal inner class SelectActiveAttachmentMarkupByMarkupableIdQuery<out T : Any>(
    public val markupable_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentMarkupByMarkupableId, mapper) {
    /**
     * The deleted_at IS NULL filter is what makes these rows active and keeps the mapper's
     * deleted_at null.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1288302617,
        """
        |SELECT *
        |FROM attachment_markup
        |WHERE markupable_id = ? AND deleted_at IS NULL
        """.trimMargin(), 1) {
          this.bindString(1,
              database.attachment_markupAdapter.markupable_idAdapter.encode(markupable_id))
        }

    override fun toString(): String =
        "AttachmentMarkup.sq:selectActiveAttachmentMarkupByMarkupableId"
  }

  /**
   * Looks up a single id with no deleted_at filter and is registered under selectById, so every
   * write refreshes its observers.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Binds the encoded id through the same idAdapter that insert uses, so a lookup matches only
     * if encoding is the same for both.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-904730874, """
        |SELECT *
        |FROM attachment_markup
        |WHERE id = ?
        """.trimMargin(), 1) {
          this.bindString(1, database.attachment_markupAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "AttachmentMarkup.sq:selectById"
  }
}
