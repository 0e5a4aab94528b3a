/*
 * Reads and writes rows of the attachments_multi_hyperlink_markups table through a SqlDriver.
 * UUID, GeoData and DateTime values are converted to stored strings and longs by the column
 * adapters on the shared database object. Every write (insert, insert-or-replace, update and the
 * three deletes) runs its statement and then calls notifyQueries with the same six listener lists,
 * so observers of any live Query from this table re-run it. Reads return lazy Query objects: an
 * inner query class holds the bound arguments and runs its SQL only when executed, and a mapper
 * turns each cursor row into a value. Two reads join to attachments_multi_hyperlink and skip
 * markups whose deleted_at is set.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.AttachmentsMultiHyperlinkMarkupsQueries
import net.cydalio.db.local.Attachments_multi_hyperlink_markups
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl, so writes made inside a transaction() block defer their listener
 * notification until that transaction completes; outside a transaction notifyQueries fires right
 * after the statement.
 */
internal class AttachmentsMultiHyperlinkMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttachmentsMultiHyperlinkMarkupsQueries {
  /**
   * Each of these copy-on-write lists holds the Query objects that currently have listeners for
   * one statement; a Query adds itself when its first listener is added and removes itself when
   * the last is removed, so notification can iterate while other threads register or drop
   * listeners.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backs SelectByIdQuery; every write statement in this class passes this list to notifyQueries.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by every write here, though no query in this class is built on it.
   */
  internal val selectActiveAttachmentMultiHyperlinkMarkupsById: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Notified by every write here, though no query in this class is built on it.
   */
  internal
      val selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId:
      MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Backs SelectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkIdQuery.
   */
  internal
      val selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId:
      MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Backs CountMarkupsByAttachmentIdAndMultiHyperlinkIdQuery, so active-markup counts refresh
   * after any write.
   */
  internal val countMarkupsByAttachmentIdAndMultiHyperlinkId: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Inserts one markup row with all eleven columns; if the database rejects the row, execute
   * throws before notifyQueries runs, so no listener is told of a change.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    attachments_multi_hyperlink_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) {
    // The integer is the statement identifier the driver may use to reuse a prepared statement,
    // and the same value is handed to notifyQueries; the placeholder count of 11 must match the
    // number of bind calls below.
    driver.execute(1165387124, """
    |INSERT INTO attachments_multi_hyperlink_markups(
    |    id,
    |    project_id,
    |    attachments_multi_hyperlink_id,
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
          // Parameter positions are 1-based and follow the column list order: ids and geo_data are
          // bound as strings, user ids and timestamps as longs.
          bindString(1, database.attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
          bindString(2,
              database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.attachments_multi_hyperlink_markupsAdapter.attachments_multi_hyperlink_idAdapter.encode(attachments_multi_hyperlink_id))
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          bindString(6,
              database.attachments_multi_hyperlink_markupsAdapter.geo_dataAdapter.encode(geo_data))
          // Nullable timestamps go through the adapter only when present; a null DateTime binds
          // SQL NULL, and a NULL deleted_at is what the join queries treat as an active markup.
          bindLong(7,
              deleted_at?.let { database.attachments_multi_hyperlink_markupsAdapter.deleted_atAdapter.encode(it) })
          bindLong(8,
              database.attachments_multi_hyperlink_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9,
              database.attachments_multi_hyperlink_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10,
              created_at?.let { database.attachments_multi_hyperlink_markupsAdapter.created_atAdapter.encode(it) })
          bindLong(11,
              updated_at?.let { database.attachments_multi_hyperlink_markupsAdapter.updated_atAdapter.encode(it) })
        }
    // Lists are read from database.attachmentsMultiHyperlinkMarkupsQueries and concatenated with
    // +, so each registered Query in all six lists is marked dirty after the insert.
    notifyQueries(1165387124) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Same bindings as insert, but with SQLite's OR REPLACE a row that clashes on a unique
   * constraint is deleted and the new one written in its place, so no conflict exception is raised
   * for an existing id.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    attachments_multi_hyperlink_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) {
    driver.execute(-770964419, """
    |INSERT OR REPLACE INTO attachments_multi_hyperlink_markups(
    |    id,
    |    project_id,
    |    attachments_multi_hyperlink_id,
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
          bindString(1, database.attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
          bindString(2,
              database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.attachments_multi_hyperlink_markupsAdapter.attachments_multi_hyperlink_idAdapter.encode(attachments_multi_hyperlink_id))
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          bindString(6,
              database.attachments_multi_hyperlink_markupsAdapter.geo_dataAdapter.encode(geo_data))
          bindLong(7,
              deleted_at?.let { database.attachments_multi_hyperlink_markupsAdapter.deleted_atAdapter.encode(it) })
          bindLong(8,
              database.attachments_multi_hyperlink_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9,
              database.attachments_multi_hyperlink_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10,
              created_at?.let { database.attachments_multi_hyperlink_markupsAdapter.created_atAdapter.encode(it) })
          bindLong(11,
              updated_at?.let { database.attachments_multi_hyperlink_markupsAdapter.updated_atAdapter.encode(it) })
        }
    notifyQueries(-770964419) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Overwrites every column except id of the row matching id; the parameter order puts id last
   * because the WHERE placeholder comes after the ten SET placeholders. If no row has that id
   * nothing changes, yet listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    attachments_multi_hyperlink_id: UUID,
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
    driver.execute(1510333316, """
    |UPDATE attachments_multi_hyperlink_markups
    |SET
    |    project_id = ?,
    |    attachments_multi_hyperlink_id = ?,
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
          bindString(1,
              database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(2,
              database.attachments_multi_hyperlink_markupsAdapter.attachments_multi_hyperlink_idAdapter.encode(attachments_multi_hyperlink_id))
          bindLong(3, creator_user_id)
          bindLong(4, last_editor_user_id)
          bindString(5,
              database.attachments_multi_hyperlink_markupsAdapter.geo_dataAdapter.encode(geo_data))
          bindLong(6,
              deleted_at?.let { database.attachments_multi_hyperlink_markupsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7,
              database.attachments_multi_hyperlink_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.attachments_multi_hyperlink_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9,
              created_at?.let { database.attachments_multi_hyperlink_markupsAdapter.created_atAdapter.encode(it) })
          bindLong(10,
              updated_at?.let { database.attachments_multi_hyperlink_markupsAdapter.updated_atAdapter.encode(it) })
          // Placeholder 11 is the WHERE id = ? value; moving it would shift every SET value to the
          // wrong column.
          bindString(11, database.attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1510333316) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Generic overload: the mapper receives decoded column values and may build any non-null type.
   * Columns are read by position 0 to 10, so the table's column order must match the order used
   * here; a NULL in a non-nullable column makes the !! throw while mapping.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    attachments_multi_hyperlink_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.attachments_multi_hyperlink_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.attachments_multi_hyperlink_markupsAdapter.attachments_multi_hyperlink_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      database.attachments_multi_hyperlink_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.attachments_multi_hyperlink_markupsAdapter.deleted_atAdapter.decode(it) },
      database.attachments_multi_hyperlink_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.attachments_multi_hyperlink_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.attachments_multi_hyperlink_markupsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.attachments_multi_hyperlink_markupsAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Typed overload that maps each row into Attachments_multi_hyperlink_markups; the lambda names
   * its first parameter id_ so it does not shadow the id argument.
   */
  public override fun selectById(id: UUID): Query<Attachments_multi_hyperlink_markups> =
      selectById(id) { id_, project_id, attachments_multi_hyperlink_id, creator_user_id,
          last_editor_user_id, geo_data, deleted_at, device_created_at, device_updated_at, created_at,
          updated_at ->
    Attachments_multi_hyperlink_markups(
      id_,
      project_id,
      attachments_multi_hyperlink_id,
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
   * Generic overload for the join query; amhm.* yields only markup columns, so the same positional
   * decoding as selectById applies, with one result per active markup linked to the given
   * attachment and multi hyperlink pair.
   */
  public
      fun <T : Any> selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(attachment_id:
      UUID, multi_hyperlink_id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    attachments_multi_hyperlink_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  ) -> T): Query<T> =
      SelectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkIdQuery(attachment_id,
      multi_hyperlink_id) { cursor ->
    mapper(
      database.attachments_multi_hyperlink_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.attachments_multi_hyperlink_markupsAdapter.attachments_multi_hyperlink_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      database.attachments_multi_hyperlink_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.attachments_multi_hyperlink_markupsAdapter.deleted_atAdapter.decode(it) },
      database.attachments_multi_hyperlink_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.attachments_multi_hyperlink_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.attachments_multi_hyperlink_markupsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(10)?.let { database.attachments_multi_hyperlink_markupsAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Typed overload that maps each active joined row into Attachments_multi_hyperlink_markups.
   */
  public override
      fun selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(attachment_id:
      UUID, multi_hyperlink_id: UUID): Query<Attachments_multi_hyperlink_markups> =
      selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(attachment_id,
      multi_hyperlink_id) { id, project_id, attachments_multi_hyperlink_id, creator_user_id,
          last_editor_user_id, geo_data, deleted_at, device_created_at, device_updated_at, created_at,
          updated_at ->
    Attachments_multi_hyperlink_markups(
      id,
      project_id,
      attachments_multi_hyperlink_id,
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
   * Returns a single Long per execution: COUNT(*) always yields exactly one row, so the value is 0
   * rather than an empty result when nothing matches, and the !! cannot see a NULL.
   */
  public override
      fun countMarkupsByAttachmentIdAndMultiHyperlinkId(attachment_id: UUID, multi_hyperlink_id:
      UUID): Query<Long> = CountMarkupsByAttachmentIdAndMultiHyperlinkIdQuery(attachment_id,
      multi_hyperlink_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every row in the table; with zero bind parameters there is no binder block.
   */
  public override fun deleteAll() {
    driver.execute(1852979035, """DELETE FROM attachments_multi_hyperlink_markups""", 0)
    notifyQueries(1852979035) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Removes all markups of one project; the project id is encoded with the markups table's
   * project_id adapter so it compares equal to stored values.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-159687881, """
        |DELETE
        |FROM attachments_multi_hyperlink_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-159687881) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Deletes the rows whose id is in the collection; duplicate ids only repeat a placeholder and
   * delete the row once.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Placeholder list "(?, ?, ...)" with one entry per id
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM attachments_multi_hyperlink_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // forEachIndexed is 0-based while bind positions are 1-based, so index 0 binds
          // placeholder 1; binding count equals id.size, matching the placeholders built above.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id_))
          }
        }
    // Unlike the execute call, notification still uses a fixed identifier, so listeners are
    // refreshed the same way as for the other deletes.
    notifyQueries(-1697294821) {
        database.attachmentsMultiHyperlinkMarkupsQueries.selectById +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsById +
        database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectAll +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentsMultiHyperlinkId +
        database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId
    }
  }

  /**
   * Inner class so execute can reach the enclosing driver and database; it stores the id and
   * re-binds it each time the query runs, for example on every executeAsOneOrNull or listener
   * refresh.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns a cursor over at most the rows whose id equals the bound value; the mapper passed to
     * Query converts each row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1812728791, """
    |SELECT *
    |FROM attachments_multi_hyperlink_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * Label shown when the query is printed or logged.
     */
    public override fun toString(): String = "AttachmentsMultiHyperlinkMarkups.sq:selectById"
  }

  /**
   * Holds both filter ids and is registered in its own listener list, so any markup write re-runs
   * it for its observers.
   */
  internal inner class SelectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkIdQuery<out T :
      Any>(
    public val attachment_id: UUID,
    public val multi_hyperlink_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId,
      mapper) {
    /**
     * Matches markups through their attachments_multi_hyperlink row: a markup whose link row is
     * missing is dropped by the inner join, and rows with deleted_at set are excluded.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1885502028, """
    |SELECT amhm.*
    |FROM attachments_multi_hyperlink_markups AS amhm
    |    INNER JOIN attachments_multi_hyperlink AS amh ON amh.id = amhm.attachments_multi_hyperlink_id
    |WHERE amh.attachment_id = ? AND
    |    amh.multi_hyperlink_id = ? AND
    |    amhm.deleted_at IS NULL
    """.trimMargin(), 2) {
          // These ids are compared with columns of attachments_multi_hyperlink, so that table's
          // adapters encode them rather than the markups table's.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
        }

    public override fun toString(): String =
        "AttachmentsMultiHyperlinkMarkups.sq:selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId"
  }

  /**
   * Counts with the same join and filters as the select above, so the count always equals that
   * query's row count for the same two ids.
   */
  internal inner class CountMarkupsByAttachmentIdAndMultiHyperlinkIdQuery<out T : Any>(
    public val attachment_id: UUID,
    public val multi_hyperlink_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countMarkupsByAttachmentIdAndMultiHyperlinkId, mapper) {
    /**
     * The column is aliased count, but the mapper reads it by position 0.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-953026477, """
    |SELECT COUNT(*) AS count
    |FROM attachments_multi_hyperlink_markups AS amhm
    |    INNER JOIN attachments_multi_hyperlink AS amh ON amh.id = amhm.attachments_multi_hyperlink_id
    |WHERE amh.attachment_id = ? AND
    |    amh.multi_hyperlink_id = ? AND
    |    amhm.deleted_at IS NULL
    """.trimMargin(), 2) {
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
        }

    /**
     * Label shown when the count query is printed or logged.
     */
    public override fun toString(): String =
        "AttachmentsMultiHyperlinkMarkups.sq:countMarkupsByAttachmentIdAndMultiHyperlinkId"
  }
}
