/*
 * Runs the SQL for the bim_versions table: it inserts, replaces, updates and deletes rows, and
 * reads one row by id into a shape the caller chooses. Each write first runs its statement through
 * the shared driver, encoding Kotlin values with the matching adapter on
 * database.bim_versionsAdapter. It then calls notifyQueries so that live queries on this table run
 * again. Those queries are the ones in this class's selectById and selectAll lists, plus the
 * bimsQueries list selectActiveBimsWithLatestVersionAndFolderIn, so that list also refreshes
 * whenever bim_versions changes. Reads go through SelectByIdQuery, whose mapper decodes cursor
 * columns back through the same adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.BimVersionsQueries
import net.cydalio.db.local.Bim_versions
import net.cydalio.models.BimVersion
import org.joda.time.DateTime

/**
 * Extends TransacterImpl, so notifyQueries and transactions act on the same driver that the
 * statements run on.
 */
internal class BimVersionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), BimVersionsQueries {
  /**
   * Holds the selectById queries that currently have listeners; a Query adds itself here when its
   * first listener attaches. Every write passes this list to notifyQueries so those queries
   * re-run.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Included in every write's notification set, so any query registered here is told whenever this
   * table changes.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row with no WHERE clause, then notifies the same three query lists as the other
   * writes.
   */
  public override fun deleteAll() {
    // The number is the statement identifier the driver uses to cache the prepared statement, and
    // it is passed again to notifyQueries below. Reusing an identifier for different SQL text
    // would confuse that cache.
    driver.execute(-1001392858, """DELETE FROM bim_versions""", 0)
    // The lambda concatenates the three lists when notification runs, so it uses whatever queries
    // are registered at that moment.
    notifyQueries(-1001392858) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id. For example, three ids give "(?, ?, ?)", which replaces
    // $idIndexes in the SQL.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps this statement out of the driver's cache, because the SQL text
    // changes with the number of ids. The third argument must equal the number of placeholders.
    driver.execute(null, """
    |DELETE
    |FROM bim_versions
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters are numbered from 1, so the id at list index 0 binds to parameter 1.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.bim_versionsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(-264581850) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  /**
   * Deletes all versions belonging to one project, with the UUID encoded through project_idAdapter
   * just as it was when the rows were written.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(932191746, """
        |DELETE
        |FROM bim_versions
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.bim_versionsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(932191746) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  /**
   * The parameter order, the column list and the bind indexes must all stay in step. Adding a
   * column means changing all three, and the count of 20 passed to execute.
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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int,
  ) {
    driver.execute(23032713, """
        |INSERT INTO bim_versions (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    bim_id,
        |    glb_file_size,
        |    glb_file_url,
        |    glb_thumb_file_url,
        |    metadata_file_url,
        |    glb_object_count,
        |    glb_mesh_count,
        |    glb_packed_file_url,
        |    glb_packed_file_size,
        |    status,
        |    version
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
          // Each bind index equals the column's position in the INSERT list; project_id is first,
          // so it binds to 1.
          bindString(1, database.bim_versionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Nullable timestamps are encoded only when present; otherwise the column binds to SQL
          // NULL without calling the adapter.
          bindLong(4, created_at?.let {
              database.bim_versionsAdapter.created_atAdapter.encode(it)
            })
          bindLong(5, updated_at?.let {
              database.bim_versionsAdapter.updated_atAdapter.encode(it)
            })
          bindLong(6, database.bim_versionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.bim_versionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.bim_versionsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.bim_versionsAdapter.idAdapter.encode(id))
          bindString(10, database.bim_versionsAdapter.bim_idAdapter.encode(bim_id))
          bindLong(11, glb_file_size)
          bindString(12, glb_file_url)
          bindString(13, glb_thumb_file_url)
          bindString(14, metadata_file_url)
          // The driver binds integers as Long, so the Int counts are widened here and narrowed
          // again with toInt when read back.
          bindLong(15, glb_object_count?.toLong())
          bindLong(16, glb_mesh_count?.toLong())
          bindString(17, glb_packed_file_url)
          bindLong(18, glb_packed_file_size)
          bindString(19, database.bim_versionsAdapter.statusAdapter.encode(status))
          bindLong(20, version.toLong())
        }
    notifyQueries(23032713) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  /**
   * Identical to insert, except that under SQLite's OR REPLACE a row that breaks a uniqueness
   * constraint is deleted and this row takes its place.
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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int,
  ) {
    driver.execute(2054749640, """
        |INSERT OR REPLACE INTO bim_versions (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    bim_id,
        |    glb_file_size,
        |    glb_file_url,
        |    glb_thumb_file_url,
        |    metadata_file_url,
        |    glb_object_count,
        |    glb_mesh_count,
        |    glb_packed_file_url,
        |    glb_packed_file_size,
        |    status,
        |    version
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
          bindString(1, database.bim_versionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let {
              database.bim_versionsAdapter.created_atAdapter.encode(it)
            })
          bindLong(5, updated_at?.let {
              database.bim_versionsAdapter.updated_atAdapter.encode(it)
            })
          bindLong(6, database.bim_versionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.bim_versionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.bim_versionsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.bim_versionsAdapter.idAdapter.encode(id))
          bindString(10, database.bim_versionsAdapter.bim_idAdapter.encode(bim_id))
          bindLong(11, glb_file_size)
          bindString(12, glb_file_url)
          bindString(13, glb_thumb_file_url)
          bindString(14, metadata_file_url)
          bindLong(15, glb_object_count?.toLong())
          bindLong(16, glb_mesh_count?.toLong())
          bindString(17, glb_packed_file_url)
          bindLong(18, glb_packed_file_size)
          bindString(19, database.bim_versionsAdapter.statusAdapter.encode(status))
          bindLong(20, version.toLong())
        }
    notifyQueries(2054749640) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  /**
   * Uses the generic overload with a mapper that builds a Bim_versions from the twenty decoded
   * columns in table order.
   */
  public override fun selectById(id: UUID): Query<Bim_versions> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, bim_id, glb_file_size, glb_file_url, glb_thumb_file_url,
      metadata_file_url, glb_object_count, glb_mesh_count, glb_packed_file_url, glb_packed_file_size,
      status, version ->
    Bim_versions(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      bim_id,
      glb_file_size,
      glb_file_url,
      glb_thumb_file_url,
      metadata_file_url,
      glb_object_count,
      glb_mesh_count,
      glb_packed_file_url,
      glb_packed_file_size,
      status,
      version
    )
  }

  /**
   * The mapper reads columns by 0-based position from SELECT *, so these positions must match the
   * table's column order. Columns read with !! are expected to be non-null, and a NULL in one of
   * them throws NullPointerException. For example, column 18 holds status and is decoded through
   * statusAdapter, while column 19 holds version and is narrowed to Int.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    UUID,
    Long?,
    String?,
    String?,
    String?,
    Int?,
    Int?,
    String?,
    Long?,
    BimVersion.Status,
    Int,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.bim_versionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.bim_versionsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.bim_versionsAdapter.updated_atAdapter.decode(it) },
      database.bim_versionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.bim_versionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.bim_versionsAdapter.deleted_atAdapter.decode(it) },
      database.bim_versionsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.bim_versionsAdapter.bim_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14)?.toInt(),
      cursor.getLong(15)?.toInt(),
      cursor.getString(16),
      cursor.getLong(17),
      database.bim_versionsAdapter.statusAdapter.decode(cursor.getString(18)!!),
      cursor.getLong(19)!!.toInt()
    )
  }

  /**
   * The id parameter comes last because it binds the WHERE placeholder, number 20, after the
   * nineteen SET values. The id column itself is never changed.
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
    bim_id: UUID,
    glb_file_size: Long?,
    glb_file_url: String?,
    glb_thumb_file_url: String?,
    metadata_file_url: String?,
    glb_object_count: Int?,
    glb_mesh_count: Int?,
    glb_packed_file_url: String?,
    glb_packed_file_size: Long?,
    status: BimVersion.Status,
    version: Int,
    id: UUID,
  ) {
    driver.execute(367978905, """
        |UPDATE bim_versions
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    bim_id = ?,
        |    glb_file_size = ?,
        |    glb_file_url = ?,
        |    glb_thumb_file_url = ?,
        |    metadata_file_url = ?,
        |    glb_object_count = ?,
        |    glb_mesh_count = ?,
        |    glb_packed_file_url = ?,
        |    glb_packed_file_size = ?,
        |    status = ?,
        |    version = ?
        |WHERE id = ?
        """.trimMargin(), 20) {
          bindString(1, database.bim_versionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let {
              database.bim_versionsAdapter.created_atAdapter.encode(it)
            })
          bindLong(5, updated_at?.let {
              database.bim_versionsAdapter.updated_atAdapter.encode(it)
            })
          bindLong(6, database.bim_versionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.bim_versionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.bim_versionsAdapter.deleted_atAdapter.encode(it) })
          // The bind indexes here are one lower than in insert from bim_id onward, because id is
          // not in the SET list.
          bindString(9, database.bim_versionsAdapter.bim_idAdapter.encode(bim_id))
          bindLong(10, glb_file_size)
          bindString(11, glb_file_url)
          bindString(12, glb_thumb_file_url)
          bindString(13, metadata_file_url)
          bindLong(14, glb_object_count?.toLong())
          bindLong(15, glb_mesh_count?.toLong())
          bindString(16, glb_packed_file_url)
          bindLong(17, glb_packed_file_size)
          bindString(18, database.bim_versionsAdapter.statusAdapter.encode(status))
          bindLong(19, version.toLong())
          // Matches the single row to update; if no row has this id, nothing changes, but
          // notification still runs.
          bindString(20, database.bim_versionsAdapter.idAdapter.encode(id))
        }
    notifyQueries(367978905) {
      database.bimVersionsQueries.selectById +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
          database.bimVersionsQueries.selectAll
    }
  }

  /**
   * Passing selectById to Query is what ties this query to the list that writes notify. Callers
   * can read id to see which row the query targets.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs the SELECT again on every execute, so each read after a notification sees the current
     * row. The result is zero or one row, depending on whether the id exists.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-103944258, """
        |SELECT *
        |FROM bim_versions
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.bim_versionsAdapter.idAdapter.encode(id))
        }

    /**
     * A fixed label that names the query source and the query, for example in debug output.
     */
    public override fun toString(): String = "BimVersions.sq:selectById"
  }
}
