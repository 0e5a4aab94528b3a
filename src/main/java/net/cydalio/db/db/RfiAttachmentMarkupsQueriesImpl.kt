/*
 * Reads and writes rows of the rfi_attachment_markups table through an SqlDriver, converting UUID,
 * GeoData and DateTime values to and from stored strings and longs with the adapters held on
 * database. Each write runs one statement and then calls notifyQueries with the combined listener
 * lists, so any live Query built here re-executes and its observers see the change. The select
 * methods return lazy Query objects: an inner query class holds the bound argument and the SQL,
 * and a cursor mapper turns each row into the caller's type, by default Rfi_attachment_markups.
 * Rows are read by column index after SELECT *, so the mappers depend on the table's column order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RfiAttachmentMarkupsQueries
import net.cydalio.db.local.Rfi_attachment_markups
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * Passes the driver to TransacterImpl as well, so statements run here go through the same driver
 * as any transaction opened on this object; database supplies the column adapters and, through
 * database.rfiAttachmentMarkupsQueries, the listener lists that writes notify.
 */
internal class RfiAttachmentMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfiAttachmentMarkupsQueries {
  /**
   * Listener list that every write includes in its notification; copyOnWriteList lets notification
   * iterate a snapshot while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed to each SelectByIdQuery as its listener list, so observers of those queries are
   * registered here and re-run after writes.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Included in every write's notification alongside the other lists.
   */
  internal val selectActiveRfiAttachmentMarkupById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list shared by all SelectActiveRfiAttachmentMarkupsByRfiAttachmentIdQuery instances.
   */
  internal val selectActiveRfiAttachmentMarkupsByRfiAttachmentId: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Listener list shared by all CountMarkupsByRfiAttachmentIdQuery instances.
   */
  internal val countMarkupsByRfiAttachmentId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Counts only rows for the attachment whose deleted_at is NULL; COUNT(*) always yields exactly
   * one non-null row, which is why column 0 can be unwrapped with !!. An attachment with no active
   * markups gives 0, not an empty result.
   */
  public override fun countMarkupsByRfiAttachmentId(rfi_attachment_id: UUID): Query<Long> =
      CountMarkupsByRfiAttachmentIdQuery(rfi_attachment_id) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun deleteAll() {
    // Removes every row regardless of project or deleted_at, so all open queries re-run and return
    // nothing.
    driver.execute(41774614, """DELETE FROM rfi_attachment_markups""", 0)
    // The listener lists are passed inside a lambda, so they are gathered only when notifyQueries
    // runs; the identifier matches the one given to the statement.
    notifyQueries(41774614, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Deletes the rows whose id is in the collection, using one placeholder per id built by
   * createArguments.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Example: three ids give three placeholders, filled by binding indexes 1, 2 and 3 below.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null rather than fixed because the SQL text changes with the number of
    // ids, so one cached statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM rfi_attachment_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind indexes are 1-based, hence index + 1; each UUID goes through the same id adapter used
      // by insert so it compares equal to the stored string.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.rfi_attachment_markupsAdapter.idAdapter.encode(id_))}
    }
    // Listeners are notified even when no row matched, since the statement's effect is not
    // checked.
    notifyQueries(1491978774, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Removes all markups of one project, soft-deleted or not, because only project_id is tested.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(216901362, """
        |DELETE
        |FROM rfi_attachment_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(216901362, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Adds one row with all eleven columns; values are bound at positions 1 to 11 in the same order
   * as the column list.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) {
    driver.execute(287187097, """
        |INSERT INTO rfi_attachment_markups(
        |    id,
        |    project_id,
        |    rfi_attachment_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    geo_data,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    deleted_at
        |) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // UUID and GeoData columns are stored as strings and DateTime columns as longs, each
          // through its own adapter; the select mappers must decode with the same adapters to get
          // the values back.
          bindString(1, database.rfi_attachment_markupsAdapter.idAdapter.encode(id))
          bindString(2, 
              database.rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
          // User ids are plain longs and are bound without an adapter.
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          bindString(6,
              database.rfi_attachment_markupsAdapter.geo_dataAdapter.encode(geo_data))
          bindLong(7,
              database.rfi_attachment_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.rfi_attachment_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          // A null timestamp skips the adapter and binds SQL NULL; a row inserted with deleted_at
          // null is therefore counted and listed by the two active queries below.
          bindLong(9, 
              created_at?.let{database.rfi_attachment_markupsAdapter.created_atAdapter.encode(it)})
          bindLong(10, 
              updated_at?.let{database.rfi_attachment_markupsAdapter.updated_atAdapter.encode(it)})
          bindLong(11,
              deleted_at?.let{database.rfi_attachment_markupsAdapter.deleted_atAdapter.encode(it)})
        }
    notifyQueries(287187097, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Binds exactly as insert does, but INSERT OR REPLACE lets SQLite delete a row that conflicts on
   * a unique key and write this one instead of failing.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) {
    driver.execute(646185656, """
        |INSERT OR REPLACE INTO rfi_attachment_markups(
        |    id,
        |    project_id,
        |    rfi_attachment_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    geo_data,
        |    device_created_at,
        |    device_updated_at,
        |    created_at,
        |    updated_at,
        |    deleted_at
        |) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.rfi_attachment_markupsAdapter.idAdapter.encode(id))
          bindString(2, 
              database.rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          bindString(6,
              database.rfi_attachment_markupsAdapter.geo_dataAdapter.encode(geo_data))
          bindLong(7,
              database.rfi_attachment_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.rfi_attachment_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, 
              created_at?.let{database.rfi_attachment_markupsAdapter.created_atAdapter.encode(it)})
          bindLong(10, 
              updated_at?.let{database.rfi_attachment_markupsAdapter.updated_atAdapter.encode(it)})
          bindLong(11,
              deleted_at?.let{database.rfi_attachment_markupsAdapter.deleted_atAdapter.encode(it)})
        }
    notifyQueries(646185656, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Lets the caller choose the row type: the cursor lambda decodes columns 0 to 10 in table order
   * and passes them to mapper. Non-null columns are unwrapped with !!, so a NULL stored in one of
   * them throws when that row is mapped, while a NULL timestamp column simply yields null.
   */
  fun <T : Any> selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfi_attachment_id: UUID, mapper:
      (
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> =
      SelectActiveRfiAttachmentMarkupsByRfiAttachmentIdQuery(rfi_attachment_id) { cursor ->
    mapper(
      database.rfi_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      database.rfi_attachment_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
      database.rfi_attachment_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_attachment_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.rfi_attachment_markupsAdapter.created_atAdapter.decode(it)
          },
      cursor.getLong(9)?.let { database.rfi_attachment_markupsAdapter.updated_atAdapter.decode(it)
          },
      cursor.getLong(10)?.let { database.rfi_attachment_markupsAdapter.deleted_atAdapter.decode(it)
          }
    )
  }

  /**
   * Decodes rows the same way as the attachment query but filters on id only, with no deleted_at
   * test, so soft-deleted rows are returned too; an unknown id gives an empty result.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      database.rfi_attachment_markupsAdapter.geo_dataAdapter.decode(cursor.getString(5)!!),
      database.rfi_attachment_markupsAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_attachment_markupsAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.rfi_attachment_markupsAdapter.created_atAdapter.decode(it)
          },
      cursor.getLong(9)?.let { database.rfi_attachment_markupsAdapter.updated_atAdapter.decode(it)
          },
      cursor.getLong(10)?.let { database.rfi_attachment_markupsAdapter.deleted_atAdapter.decode(it)
          }
    )
  }

  /**
   * Overwrites every column except id on the row matching id; the parameter order follows the SET
   * clause, with deleted_at sixth and id last, unlike insert. If no row has this id nothing
   * changes, yet listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    rfi_attachment_id: UUID,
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
    driver.execute(632133289, """
        |UPDATE rfi_attachment_markups
        |SET
        |    project_id = ?,
        |    rfi_attachment_id = ?,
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
          // Indexes 1 to 10 fill the SET values and 11 fills the WHERE id, matching the
          // placeholders in order; reordering the SQL means renumbering these binds.
          bindString(1, 
              database.rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(2,
              database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
          bindLong(3, creator_user_id)
          bindLong(4, last_editor_user_id)
          bindString(5,
              database.rfi_attachment_markupsAdapter.geo_dataAdapter.encode(geo_data))
          // Binding null here clears deleted_at, which makes the row visible again to the active
          // queries.
          bindLong(6, 
              deleted_at?.let{database.rfi_attachment_markupsAdapter.deleted_atAdapter.encode(it)})
          bindLong(7,
              database.rfi_attachment_markupsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              database.rfi_attachment_markupsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, 
              created_at?.let{database.rfi_attachment_markupsAdapter.created_atAdapter.encode(it)})
          bindLong(10, 
              updated_at?.let{database.rfi_attachment_markupsAdapter.updated_atAdapter.encode(it)})
          bindString(11, database.rfi_attachment_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(632133289, {database.rfiAttachmentMarkupsQueries.selectById +
        database.rfiAttachmentMarkupsQueries.countMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectAll +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupsByRfiAttachmentId +
        database.rfiAttachmentMarkupsQueries.selectActiveRfiAttachmentMarkupById})
  }

  /**
   * Default form that builds each row with the Rfi_attachment_markups constructor, whose
   * parameters are taken in the mapper's order.
   */
  public override fun selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfi_attachment_id: UUID):
      Query<Rfi_attachment_markups> =
      selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfi_attachment_id, ::Rfi_attachment_markups)

  /**
   * Default form of the id lookup, mapping rows to Rfi_attachment_markups.
   */
  public override fun selectById(id: UUID): Query<Rfi_attachment_markups> = selectById(id,
      ::Rfi_attachment_markups)

  /**
   * Keeps the attachment id for binding and registers with countMarkupsByRfiAttachmentId, so
   * writes that notify that list make the count run again.
   */
  internal inner class CountMarkupsByRfiAttachmentIdQuery<out T : Any>(
    public val rfi_attachment_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countMarkupsByRfiAttachmentId, mapper) {
    // Query calls this each time results are requested, so the statement runs anew and reflects
    // the latest writes.
    public override fun execute(): SqlCursor = driver.executeQuery(-1576334368, """
    |SELECT COUNT(*) AS count
    |FROM rfi_attachment_markups
    |WHERE rfi_attachment_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, 
          database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
    }

    // Gives the query a readable name built from its source file and label.
    public override fun toString(): String = "RfiAttachmentMarkups.sq:countMarkupsByRfiAttachmentId"
  }

  /**
   * Keeps the attachment id and registers with the
   * selectActiveRfiAttachmentMarkupsByRfiAttachmentId list for re-execution after writes.
   */
  internal inner class SelectActiveRfiAttachmentMarkupsByRfiAttachmentIdQuery<out T : Any>(
    public val rfi_attachment_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRfiAttachmentMarkupsByRfiAttachmentId, mapper) {
    /**
     * Uses the same WHERE clause as the count query, so at any one moment the number of rows
     * returned equals that count.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1053894265, """
    |SELECT *
    |FROM rfi_attachment_markups
    |WHERE rfi_attachment_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, 
          database.rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
    }

    public override fun toString(): String =
        "RfiAttachmentMarkups.sq:selectActiveRfiAttachmentMarkupsByRfiAttachmentId"
  }

  /**
   * Keeps the id to look up and registers with the selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-2125490994, """
    |SELECT *
    |FROM rfi_attachment_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The id is encoded with the same adapter used when rows are written, so the string
      // comparison can match stored ids.
      bindString(1, database.rfi_attachment_markupsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RfiAttachmentMarkups.sq:selectById"
  }
}
