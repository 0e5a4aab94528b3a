/*
 * Runs the SQL for the folders table through a SqlDriver: five writes that change rows and two
 * reads that can be observed. Each value goes through database.foldersAdapter to become a String
 * or Long column, and it comes back through the same adapters when a cursor row is mapped. The
 * reads are wrapped in inner Query classes, which build and bind their SQL each time they execute
 * and join the listener lists held in the fields. After running, each write calls notifyQueries
 * with those lists plus the attachment and bims query lists, so every listed query re-runs
 * whenever folder rows change.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Folders
import net.cydalio.db.local.FoldersQueries
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Holds the database for the adapters and the other query groups it notifies, and the driver that
 * runs every statement.
 */
internal class FoldersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FoldersQueries {
  /**
   * Listener lists that writes pass to notifyQueries. The copy-on-write lists let queries
   * subscribe or unsubscribe while a notification walks them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by SelectActiveFoldersOfTypeInQuery instances, which pass this list to the Query
   * constructor.
   */
  internal val selectActiveFoldersOfTypeIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Removes every folder row, including soft-deleted ones. The same identifier goes to execute
    // and to notifyQueries, which lets the driver cache the prepared statement.
    driver.execute(1875352354, """DELETE FROM folders""", 0)
    // The notified set reaches beyond this class, because attachment and bims queries also read
    // folder data and must refresh.
    notifyQueries(1875352354) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id. For three ids this gives "(?, ?, ?)", and the bind count
    // passed to execute is 3.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps the driver from caching this statement, because the SQL text changes
    // with the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM folders
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters start at 1, so the id at list index 0 binds to parameter 1, and so on
          // up to id.size.
          id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.foldersAdapter.idAdapter.encode(id_))
      }
        }
    // Notification still uses a fixed identifier even though the statement itself was not cached.
    notifyQueries(-1671371742) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes every folder of the project, whether or not deleted_at is set, unlike the reads,
    // which skip soft-deleted rows.
    driver.execute(-1963980802, """
        |DELETE
        |FROM folders
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.foldersAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1963980802) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  override fun insert(
    id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) {
    // Plain INSERT, so a row that breaks a uniqueness constraint makes the statement fail instead
    // of overwriting. Use insertOrReplace for upserts.
    driver.execute(-1622282483, """
        |INSERT INTO folders (
        |    id,
        |    name,
        |    kind,
        |    folder_id,
        |    required_role,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.foldersAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, database.foldersAdapter.kindAdapter.encode(kind))
          // Nullable arguments skip the adapter and bind SQL NULL.
          bindString(4, folder_id?.let { database.foldersAdapter.folder_idAdapter.encode(it) })
          bindString(5, required_role?.let { database.foldersAdapter.required_roleAdapter.encode(it) })
          bindString(6, database.foldersAdapter.project_idAdapter.encode(project_id))
          // Timestamps are stored as Long values produced by the per-column adapters. The nullable
          // ones become NULL when absent.
          bindLong(7, created_at?.let { database.foldersAdapter.created_atAdapter.encode(it) })
          bindLong(8, updated_at?.let { database.foldersAdapter.updated_atAdapter.encode(it) })
          bindLong(9, deleted_at?.let { database.foldersAdapter.deleted_atAdapter.encode(it) })
          bindLong(10, database.foldersAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11, database.foldersAdapter.device_updated_atAdapter.encode(device_updated_at))
        }
    notifyQueries(-1622282483) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  override fun insertOrReplace(
    id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) {
    // INSERT OR REPLACE makes SQLite delete any row that conflicts on a unique key and then insert
    // this one, so the call works as an upsert with all eleven columns replaced.
    driver.execute(-410831164, """
        |INSERT OR REPLACE INTO folders (
        |    id,
        |    name,
        |    kind,
        |    folder_id,
        |    required_role,
        |    project_id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.foldersAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, database.foldersAdapter.kindAdapter.encode(kind))
          bindString(4, folder_id?.let { database.foldersAdapter.folder_idAdapter.encode(it) })
          bindString(5, required_role?.let { database.foldersAdapter.required_roleAdapter.encode(it) })
          bindString(6, database.foldersAdapter.project_idAdapter.encode(project_id))
          bindLong(7, created_at?.let { database.foldersAdapter.created_atAdapter.encode(it) })
          bindLong(8, updated_at?.let { database.foldersAdapter.updated_atAdapter.encode(it) })
          bindLong(9, deleted_at?.let { database.foldersAdapter.deleted_atAdapter.encode(it) })
          bindLong(10, database.foldersAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11, database.foldersAdapter.device_updated_atAdapter.encode(device_updated_at))
        }
    notifyQueries(-410831164) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  /**
   * Maps each row by column position, because the query uses SELECT *. The positions assume the
   * table declares device_created_at and device_updated_at before deleted_at (indexes 8, 9, 10),
   * so reordering or inserting columns in the table would shift these reads. Columns read with !!
   * throw if the stored value is NULL.
   */
  fun <T : Any> selectActiveFoldersOfTypeIn(
    project_id: UUID,
    kind: Folder.Kind,
    required_role: Collection<ProjectUserRole?>,
    mapper: (
      id: UUID,
      name: String,
      kind: Folder.Kind,
      folder_id: UUID?,
      required_role: ProjectUserRole?,
      project_id: UUID,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?,
    ) -> T
  ): Query<T> = SelectActiveFoldersOfTypeInQuery(project_id, kind, required_role) { cursor ->
    mapper(
      database.foldersAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.foldersAdapter.kindAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.foldersAdapter.folder_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.foldersAdapter.required_roleAdapter.decode(it) },
      database.foldersAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.foldersAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.foldersAdapter.updated_atAdapter.decode(it) },
      database.foldersAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.foldersAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.foldersAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Same query, with the mapper filling a Folders row in the positional order the lambda receives.
   */
  override fun selectActiveFoldersOfTypeIn(
    project_id: UUID,
    kind: Folder.Kind,
    required_role: Collection<ProjectUserRole?>,
  ): Query<Folders> = selectActiveFoldersOfTypeIn(project_id, kind, required_role) { id, name,
      kind_, folder_id, required_role_, project_id_, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at ->
    Folders(
      id,
      name,
      kind_,
      folder_id,
      required_role_,
      project_id_,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Looks up one folder by id. It uses the same positional mapping as selectActiveFoldersOfTypeIn,
   * and deleted rows are not filtered out.
   */
  fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.foldersAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.foldersAdapter.kindAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.foldersAdapter.folder_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.foldersAdapter.required_roleAdapter.decode(it) },
      database.foldersAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)?.let { database.foldersAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { database.foldersAdapter.updated_atAdapter.decode(it) },
      database.foldersAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.foldersAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.foldersAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each row into Folders. The id_ name avoids shadowing the id argument.
   */
  override fun selectById(id: UUID): Query<Folders> = selectById(id) { id_, name, kind, folder_id,
      required_role, project_id, created_at, updated_at, device_created_at, device_updated_at,
      deleted_at ->
    Folders(
      id_,
      name,
      kind,
      folder_id,
      required_role,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * The id comes last among the parameters so that it lines up with the WHERE placeholder bound at
   * index 11. An id that matches no row changes nothing, but listeners are still notified.
   */
  override fun update(
    project_id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID,
  ) {
    driver.execute(-1277336291, """
    |UPDATE folders
    |SET
    |    project_id = ?,
    |    name = ?,
    |    kind = ?,
    |    folder_id = ?,
    |    required_role = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    deleted_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?
    |WHERE id = ?
    """.trimMargin(), 11) {
          bindString(1, database.foldersAdapter.project_idAdapter.encode(project_id))
          bindString(2, name)
          bindString(3, database.foldersAdapter.kindAdapter.encode(kind))
          bindString(4, folder_id?.let { database.foldersAdapter.folder_idAdapter.encode(it) })
          bindString(5, required_role?.let { database.foldersAdapter.required_roleAdapter.encode(it) })
          bindLong(6, created_at?.let { database.foldersAdapter.created_atAdapter.encode(it) })
          bindLong(7, updated_at?.let { database.foldersAdapter.updated_atAdapter.encode(it) })
          bindLong(8, deleted_at?.let { database.foldersAdapter.deleted_atAdapter.encode(it) })
          bindLong(9, database.foldersAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10, database.foldersAdapter.device_updated_atAdapter.encode(device_updated_at))
          // Binds the key for the WHERE clause after the ten SET values.
          bindString(11, database.foldersAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1277336291) {
      database.foldersQueries.selectActiveFoldersOfTypeIn +
          database.foldersQueries.selectById +
          database.attachmentQueries.isAttachmentRestricted +
          database.attachmentQueries.selectActiveNonHiddenAttachments +
          database.foldersQueries.selectAll +
          database.bimsQueries.selectActiveBimsWithLatestVersionAndFolderIn
    }
  }

  /**
   * Stores its arguments so that each re-execution after a notification binds the same filter
   * values again.
   */
  internal inner class SelectActiveFoldersOfTypeInQuery<out T : Any>(
    val project_id: UUID,
    val kind: Folder.Kind,
    val required_role: Collection<ProjectUserRole?>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveFoldersOfTypeIn, mapper) {
    override fun execute(): SqlCursor {
      // Placeholders are rebuilt on each execute from the current size of the role collection.
      val requiredRoleIndexes = createArguments(count = required_role.size)
      // Passes a null identifier because the IN list length varies, so the SQL text is not
      // constant. Rows with a NULL required_role always pass the role filter.
      return driver.executeQuery(null, """
          |SELECT *
          |FROM folders
          |WHERE
          |    deleted_at IS NULL AND
          |    project_id = ? AND
          |    kind = ? AND
          |    (required_role IS NULL OR required_role IN $requiredRoleIndexes)
          """.trimMargin(), required_role.size + 2) {
            // Parameters 1 and 2 are fixed, so role values start at 3. With two roles they bind to
            // 3 and 4, for a total of required_role.size + 2 = 4.
            bindString(1, database.foldersAdapter.project_idAdapter.encode(project_id))
            bindString(2, database.foldersAdapter.kindAdapter.encode(kind))
            // A null entry in required_role binds NULL, which never equals anything inside IN.
            // Only the IS NULL branch admits rows that have no role.
            required_role.forEachIndexed { index, required_role_ ->
              bindString(index + 3,
                  required_role_?.let { database.foldersAdapter.required_roleAdapter.encode(it) })
            }
          }
    }

    override fun toString(): String = "Folders.sq:selectActiveFoldersOfTypeIn"
  }

  /**
   * Query on a single id. It registers in the selectById list, so every write in this class
   * triggers a re-run.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Fixed SQL, so a constant identifier lets the driver reuse the prepared statement.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1119155902, """
    |SELECT *
    |FROM folders
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.foldersAdapter.idAdapter.encode(id))
        }

    /**
     * Labels the query by its source file and statement name for logs and debugging.
     */
    override fun toString(): String = "Folders.sq:selectById"
  }
}
