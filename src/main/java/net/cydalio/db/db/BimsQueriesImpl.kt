/*
 * Reads and writes rows of the bims table through a SqlDriver, converting UUID and DateTime values
 * to stored strings and integers with the adapters held by database. Each write runs one SQL
 * statement and then calls notifyQueries with the four listener lists, so every live Query built
 * here learns that its results may have changed. Reads return Query objects whose execute reruns
 * the SQL with parameters captured when the query was built, and whose mapper turns each cursor
 * row into a value. The generic read methods do the column decoding, and their overrides only pack
 * the decoded values into Bims or SelectActiveBimsWithLatestVersionAndFolderIn.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.Bims
import net.cydalio.db.local.BimsQueries
import net.cydalio.db.local.SelectActiveBimsWithLatestVersionAndFolderIn
import net.cydalio.models.BimVersion
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl so that writes can use notifyQueries and createArguments and callers can
 * group several calls in one transaction. The write methods collect the listener lists through
 * database.bimsQueries rather than through this.
 */
internal class BimsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), BimsQueries {
  /**
   * Every write passes this list and the three below to notifyQueries. copyOnWriteList lets
   * listeners be added or removed while a notification walks the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectByIdQuery instances through their Query base class.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectActiveBimsWithLatestVersionAndFolderInQuery instances.
   */
  internal val selectActiveBimsWithLatestVersionAndFolderIn: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Filled by CountActiveBimsInQuery instances.
   */
  internal val countActiveBimsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // There is no WHERE clause, so every row goes, and listeners are notified even when the table
    // was already empty.
    driver.execute(2083119772, """DELETE FROM bims""", 0)
    // Runs only after execute returns, so a failing statement throws before any listener is told.
    // Inside a transaction, TransacterImpl holds the notification until the transaction commits.
    notifyQueries(2083119772) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1195887240, """
        |DELETE
        |FROM bims
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The value is encoded with project_idAdapter, the same adapter used by the inserts and
          // by the read queries, so rows match only while all of them share that encoding.
          bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1195887240) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give a list of three
    // placeholders. An empty collection gives a list with no placeholders, and nothing is bound.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null here because the SQL text changes with the number of ids, so one
    // fixed statement could not serve every call. The notification below still uses a fixed
    // identifier.
    driver.execute(null, """
        |DELETE
        |FROM bims
        |WHERE id IN $idIndexes
        """.trimMargin(), id.size) {
          // Parameters are 1-based, so the id at list index 0 binds to parameter 1. A duplicate id
          // only repeats a value inside the IN list.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.bimsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(424621340) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  /**
   * Adds one row with all eleven columns. If the row breaks a table constraint, the driver throws
   * and no notification is sent.
   */
  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    folder_id: UUID?
  ) {
    driver.execute(1268476371, """
        |INSERT INTO bims (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name,
        |    folder_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Positions follow the column list: project_id is 1, the two user ids are 2 and 3, the
          // five timestamps are 4 to 8, id is 9, name is 10 and folder_id is 11.
          bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Nullable timestamps go through ?.let, so a null DateTime binds SQL NULL without
          // calling the adapter. The encoded value is converted with toLong because these columns
          // are bound as integers.
          bindLong(4,
              created_at?.let { database.bimsAdapter.created_atAdapter.encode(it).toLong() })
          bindLong(5,
              updated_at?.let { database.bimsAdapter.updated_atAdapter.encode(it).toLong() })
          // Both device timestamps are non-null parameters, so they are always encoded and bound.
          bindLong(6,
              database.bimsAdapter.device_created_atAdapter.encode(device_created_at).toLong())
          bindLong(7,
              database.bimsAdapter.device_updated_atAdapter.encode(device_updated_at).toLong())
          bindLong(8,
              deleted_at?.let { database.bimsAdapter.deleted_atAdapter.encode(it).toLong() })
          bindString(9, database.bimsAdapter.idAdapter.encode(id))
          bindString(10, name)
          // A null folder_id is stored as NULL, which the active-bims query treats as a bim
          // outside any folder.
          bindString(11, folder_id?.let { database.bimsAdapter.folder_idAdapter.encode(it) })
        }
    notifyQueries(1268476371) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  /**
   * Binds exactly as insert does. With OR REPLACE, a new row that clashes with an existing row on
   * a unique or primary key replaces that row instead of failing, so calling it twice with the
   * same values leaves one row.
   */
  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    folder_id: UUID?
  ) {
    driver.execute(-1299416386, """
        |INSERT OR REPLACE INTO bims (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    name,
        |    folder_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.bimsAdapter.created_atAdapter.encode(it).toLong() })
          bindLong(5,
              updated_at?.let { database.bimsAdapter.updated_atAdapter.encode(it).toLong() })
          bindLong(6,
              database.bimsAdapter.device_created_atAdapter.encode(device_created_at).toLong())
          bindLong(7,
              database.bimsAdapter.device_updated_atAdapter.encode(device_updated_at).toLong())
          bindLong(8,
              deleted_at?.let { database.bimsAdapter.deleted_atAdapter.encode(it).toLong() })
          bindString(9, database.bimsAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, folder_id?.let { database.bimsAdapter.folder_idAdapter.encode(it) })
        }
    notifyQueries(-1299416386) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  /**
   * Overwrites every column except id on the row whose id matches. If no row matches, nothing
   * changes, but listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    folder_id: UUID?,
    id: UUID
  ) {
    driver.execute(1613422563, """
        |UPDATE bims
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    name = ?,
        |    folder_id = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
          // The order differs from insert: name and folder_id take positions 9 and 10, and id
          // comes last because the WHERE clause follows the SET list.
          bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.bimsAdapter.created_atAdapter.encode(it).toLong() })
          bindLong(5,
              updated_at?.let { database.bimsAdapter.updated_atAdapter.encode(it).toLong() })
          bindLong(6,
              database.bimsAdapter.device_created_atAdapter.encode(device_created_at).toLong())
          bindLong(7,
              database.bimsAdapter.device_updated_atAdapter.encode(device_updated_at).toLong())
          bindLong(8,
              deleted_at?.let { database.bimsAdapter.deleted_atAdapter.encode(it).toLong() })
          bindString(9, name)
          bindString(10, folder_id?.let { database.bimsAdapter.folder_idAdapter.encode(it) })
          // Position 11 is the placeholder in WHERE id = ?.
          bindString(11, database.bimsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1613422563) { database.bimsQueries.selectAll +
        database.bimsQueries.selectById + database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn +
        database.bimsQueries.countActiveBimsIn }
  }

  /**
   * Reads columns 0 to 10 by position, which fits SELECT * only while the bims table keeps its
   * columns in the order of the mapper's parameters. Non-null columns use !!, so a NULL in
   * project_id, the user ids, the device timestamps, id or name throws when the row is mapped.
   * Nullable columns turn NULL into null without calling the adapter.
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
    name: String,
    folder_id: UUID?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.bimsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.bimsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.bimsAdapter.updated_atAdapter.decode(it) },
      database.bimsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.bimsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.bimsAdapter.deleted_atAdapter.decode(it) },
      database.bimsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10)?.let { database.bimsAdapter.folder_idAdapter.decode(it) }
    )
  }

  /**
   * Passes a mapper that builds Bims. The parameter is named id_ so that it does not shadow the
   * method's own id.
   */
  override fun selectById(id: UUID): Query<Bims> = selectById(id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
      id_, name, folder_id ->
    Bims(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      folder_id
    )
  }

  /**
   * Decodes by position in the order of the SELECT aliases. The version status and id use
   * bim_versionsAdapter and must be non-null, while the folder columns may be null because of the
   * left join. The object and mesh counts are read as Long and narrowed with toInt, which keeps
   * only the low 32 bits.
   */
  fun <T : Any> selectActiveBimsWithLatestVersionAndFolderIn(project_id: UUID, mapper: (
    project_id: UUID,
    folder_id: UUID?,
    folder_name: String?,
    bim_name: String,
    bim_id: UUID,
    bim_versions_status: BimVersion.Status,
    bim_versions_id: UUID,
    bim_versions_glb_file_size: Long?,
    bim_versions_glb_file_url: String?,
    bim_versions_glb_thumb_file_url: String?,
    bim_versions_metadata_file_url: String?,
    bim_versions_glb_object_count: Int?,
    bim_versions_glb_mesh_count: Int?,
    bim_versions_glb_packed_file_url: String?,
    bim_versions_glb_packed_file_size: Long?
  ) -> T): Query<T> = SelectActiveBimsWithLatestVersionAndFolderInQuery(project_id) { cursor ->
    mapper(
      database.bimsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { database.bimsAdapter.folder_idAdapter.decode(it) },
      cursor.getString(2),
      cursor.getString(3)!!,
      database.bimsAdapter.idAdapter.decode(cursor.getString(4)!!),
      database.bim_versionsAdapter.statusAdapter.decode(cursor.getString(5)!!),
      database.bim_versionsAdapter.idAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11)?.toInt(),
      cursor.getLong(12)?.toInt(),
      cursor.getString(13),
      cursor.getLong(14)
    )
  }

  override
      /**
       * Builds the row type from the decoded values in the same order. The parameter is named
       * project_id_ because project_id is already the method parameter.
       */
      fun selectActiveBimsWithLatestVersionAndFolderIn(project_id: UUID):
      Query<SelectActiveBimsWithLatestVersionAndFolderIn> = selectActiveBimsWithLatestVersionAndFolderIn(project_id)
      { project_id_, folder_id, folder_name, bim_name, bim_id, bim_versions_status, bim_versions_id,
      bim_versions_glb_file_size, bim_versions_glb_file_url, bim_versions_glb_thumb_file_url,
      bim_versions_metadata_file_url, bim_versions_glb_object_count, bim_versions_glb_mesh_count,
      bim_versions_glb_packed_file_url, bim_versions_glb_packed_file_size ->
    SelectActiveBimsWithLatestVersionAndFolderIn(
      project_id_,
      folder_id,
      folder_name,
      bim_name,
      bim_id,
      bim_versions_status,
      bim_versions_id,
      bim_versions_glb_file_size,
      bim_versions_glb_file_url,
      bim_versions_glb_thumb_file_url,
      bim_versions_metadata_file_url,
      bim_versions_glb_object_count,
      bim_versions_glb_mesh_count,
      bim_versions_glb_packed_file_url,
      bim_versions_glb_packed_file_size
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! holds, and a project with no bims
   * gives 0. This count does not join bim_versions or folders, so a bim with no versions, or one
   * in a folder whose kind is not 'BIM', is counted but is not returned by the list query.
   */
  override fun countActiveBimsIn(project_id: UUID): Query<Long> = CountActiveBimsInQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Hands selectById and the mapper to Query, which keeps its listeners in that list. execute runs
   * again each time results are requested and reads the id captured here.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns the columns in table order, which the generic selectById mapper reads by
     * index.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1026666760, """
    |SELECT *
    |FROM bims
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.bimsAdapter.idAdapter.encode(id))
    }

    /**
     * A fixed label naming the query, returned when the query is printed.
     */
    override fun toString(): String = "Bims.sq:selectById"
  }

  internal inner class SelectActiveBimsWithLatestVersionAndFolderInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveBimsWithLatestVersionAndFolderIn, mapper) {
    /**
     * The INNER JOIN drops bims with no bim_versions rows, while the LEFT JOIN keeps bims whose
     * folder row is missing, with NULL folder columns. The WHERE clause then admits a bim only if
     * it has no folder, or if its folder was found with kind 'BIM', so a folder_id that points at
     * no folder excludes the bim. GROUP BY gives one row per bim, and HAVING keeps it only when
     * the reported version equals the bim's highest: with versions 1, 2 and 3, the row is kept
     * only if the reported version is 3.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1650376104,
        """
    |SELECT
    |    bims.project_id AS project_id,
    |    bims.folder_id AS folder_id,
    |    folders.name AS folder_name,
    |    bims.name AS bim_name,
    |    bims.id AS bim_id,
    |    bim_versions.status AS bim_versions_status,
    |    bim_versions.id AS bim_versions_id,
    |    bim_versions.glb_file_size AS bim_versions_glb_file_size,
    |    bim_versions.glb_file_url AS bim_versions_glb_file_url,
    |    bim_versions.glb_thumb_file_url AS bim_versions_glb_thumb_file_url,
    |    bim_versions.metadata_file_url AS bim_versions_metadata_file_url,
    |    bim_versions.glb_object_count AS bim_versions_glb_object_count,
    |    bim_versions.glb_mesh_count AS bim_versions_glb_mesh_count,
    |    bim_versions.glb_packed_file_url AS bim_versions_glb_packed_file_url,
    |    bim_versions.glb_packed_file_size AS bim_versions_glb_packed_file_size
    |FROM bims
    |    INNER JOIN bim_versions ON bims.id = bim_versions.bim_id
    |    LEFT OUTER JOIN folders ON bims.folder_id = folders.id
    |WHERE
    |    (
    |        bims.folder_id IS NULL OR
    |        (
    |            bims.folder_id IS NOT NULL AND
    |            folders.name IS NOT NULL AND
    |            folders.kind='BIM'
    |        )
    |    ) AND
    |    bims.project_id = ? AND
    |    bims.deleted_at IS NULL
    |GROUP BY bims.id
    |HAVING bim_versions.version = MAX(bim_versions.version)
    """.trimMargin(), 1) {
          // The single parameter is the project id, encoded the same way as in the writes.
          bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "Bims.sq:selectActiveBimsWithLatestVersionAndFolderIn"
  }

  /**
   * Registered in countActiveBimsIn, so every write to bims makes the count run again.
   */
  internal inner class CountActiveBimsInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countActiveBimsIn, mapper) {
    /**
     * Rows that have a deleted_at value stay in the table but are not counted.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1837412397, """
    |SELECT COUNT(*) AS count
    |FROM bims
    |WHERE
    |    project_id = ? AND
    |    deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.bimsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "Bims.sq:countActiveBimsIn"
  }
}
