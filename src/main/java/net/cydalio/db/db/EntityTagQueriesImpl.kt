/*
 * Reads and writes rows of the entity_tag table through a SqlDriver, using the adapters on
 * database.entity_tagAdapter to store UUIDs as strings and DateTimes as longs. Each read builds a
 * Query subclass: its execute runs the SELECT, and its mapper decodes the ten columns by position
 * into either a caller-chosen type or Entity_tag. Those queries register their listeners in the
 * lists held by this class. Every write runs its statement and then passes those lists, plus two
 * lists from entityTaggingsQueries, to notifyQueries, so observers of tags and of taggings re-run
 * after any change. The "active" queries return only rows whose deleted_at is NULL.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.EntityTagQueries
import net.cydalio.db.local.Entity_tag
import org.joda.time.DateTime

/**
 * Holds the database so it can reach the shared adapters and the listener lists of other query
 * classes, and holds the driver that runs the SQL; TransacterImpl supplies transactions,
 * notifyQueries and createArguments.
 */
internal class EntityTagQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EntityTagQueries {
  /**
   * Listener lists, one per select statement; a Query built below hands its list to the Query
   * constructor, so the observers it registers end up here and are told of changes when a write
   * names that list in notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val findIdOfActiveTagIfExists: MutableList<Query<*>> = copyOnWriteList()

  internal val findActiveEntityTagsIn: MutableList<Query<*>> = copyOnWriteList()

  internal val findEntityTags: MutableList<Query<*>> = copyOnWriteList()

  internal val findActiveEntityTags: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Deletes every row whose id is in the collection; duplicate ids only repeat a placeholder and
   * do not change which rows go.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, e.g. three ids give "(?, ?, ?)", so the SQL
    // text varies with the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text changes with id.size, so no single cached
    // statement can stand for it.
    driver.execute(null, """
    |DELETE
    |FROM entity_tag
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so the id at list index 0 binds to parameter 1, index 2 to
          // parameter 3.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.entity_tagAdapter.idAdapter.encode(id_))
          }
        }
    // Inside a transaction the identifier lets repeated calls register these lists once and the
    // notification waits for commit; outside one, every listed query is told at once. The lambda
    // defers building the combined list until then.
    notifyQueries(-1725686992, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Matches active tags of one project whose id is in the given collection. Column indices 0 to 9
   * assume the table's column order is the one in the insert statement; a NULL in any column read
   * with !! throws NullPointerException while mapping.
   */
  fun <T : Any> findActiveEntityTags(
    project_id: UUID,
    id: Collection<UUID>,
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
      name: String
    ) -> T
  ): Query<T> = FindActiveEntityTagsQuery(project_id, id) { cursor ->
    mapper(
      database.entity_tagAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_tagAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_tagAdapter.updated_atAdapter.decode(it) },
      database.entity_tagAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_tagAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_tagAdapter.deleted_atAdapter.decode(it) },
      database.entity_tagAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  /**
   * Maps each row straight into Entity_tag; trailing underscores keep the lambda's names from
   * shadowing the method parameters.
   */
  override fun findActiveEntityTags(project_id: UUID, id: Collection<UUID>): Query<Entity_tag> =
      findActiveEntityTags(project_id, id) { project_id_, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name ->
    Entity_tag(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name
    )
  }

  /**
   * Returns all rows of one project whose deleted_at is NULL, decoded in the same column order as
   * the other mappers.
   */
  fun <T : Any> findActiveEntityTagsIn(
    project_id: UUID,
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
      name: String
    ) -> T
  ): Query<T> = FindActiveEntityTagsInQuery(project_id) { cursor ->
    mapper(
      database.entity_tagAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_tagAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_tagAdapter.updated_atAdapter.decode(it) },
      database.entity_tagAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_tagAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_tagAdapter.deleted_atAdapter.decode(it) },
      database.entity_tagAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  override fun findActiveEntityTagsIn(project_id: UUID): Query<Entity_tag> =
      findActiveEntityTagsIn(project_id) { project_id_, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name ->
    Entity_tag(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name
    )
  }

  /**
   * Returns rows of a project changed at or after the given times, whether or not they are
   * soft-deleted. The execute in FindEntityTagsQuery shows how the two times combine.
   */
  fun <T : Any> findEntityTags(
    project_id: UUID,
    updated_at: DateTime?,
    device_updated_at: DateTime,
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
      name: String
    ) -> T
  ): Query<T> = FindEntityTagsQuery(project_id, updated_at, device_updated_at) { cursor ->
    mapper(
      database.entity_tagAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_tagAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_tagAdapter.updated_atAdapter.decode(it) },
      database.entity_tagAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_tagAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_tagAdapter.deleted_atAdapter.decode(it) },
      database.entity_tagAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  /**
   * The row values come in as updated_at_ and device_updated_at_ so they do not clash with the
   * filter parameters of the same names.
   */
  override fun findEntityTags(
    project_id: UUID,
    updated_at: DateTime?,
    device_updated_at: DateTime
  ): Query<Entity_tag> = findEntityTags(project_id, updated_at, device_updated_at) {
      project_id_, creator_user_id, last_editor_user_id, created_at, updated_at_,
      device_created_at, device_updated_at_, deleted_at, id, name ->
    Entity_tag(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at_,
      device_created_at,
      device_updated_at_,
      deleted_at,
      id,
      name
    )
  }

  /**
   * Yields only the decoded id column (index 0), so the result is a UUID instead of a full row.
   */
  override fun findIdOfActiveTagIfExists(name: String, project_id: UUID): Query<UUID> =
      FindIdOfActiveTagIfExistsQuery(name, project_id) { cursor ->
    database.entity_tagAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Removes every row, soft-deleted or not; no parameters are bound, so the statement has a fixed
   * identifier and is passed a count of 0.
   */
  override fun deleteAll() {
    driver.execute(-1905705552, """DELETE FROM entity_tag""", 0)
    notifyQueries(-1905705552, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Removes a project's rows outright, including those already marked with deleted_at.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(80034956, """
    |DELETE
    |FROM entity_tag
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(80034956, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Plain INSERT, so a row that breaks a uniqueness constraint makes the statement fail instead of
   * replacing anything; compare insertOrReplace.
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
    name: String
  ) {
    // Ten placeholders match the ten listed columns, bound below in the same order.
    driver.execute(-18086081, """
    |INSERT INTO entity_tag (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    name
    |)
    |VALUES (?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 10) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // A null timestamp skips the adapter and binds SQL NULL.
          bindLong(4, created_at?.let { database.entity_tagAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.entity_tagAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.entity_tagAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.entity_tagAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.entity_tagAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.entity_tagAdapter.idAdapter.encode(id))
          bindString(10, name)
        }
    notifyQueries(-18086081, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Same binding as insert, but on a constraint conflict the database deletes the clashing row and
   * inserts this one, so the call acts as an upsert.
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
    name: String
  ) {
    driver.execute(-761776430, """
    |INSERT OR REPLACE INTO entity_tag (
    |     project_id,
    |     creator_user_id,
    |     last_editor_user_id,
    |     created_at,
    |     updated_at,
    |     device_created_at,
    |     device_updated_at,
    |     deleted_at,
    |     id,
    |     name
    | )
    | VALUES (?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 10) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.entity_tagAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.entity_tagAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.entity_tagAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.entity_tagAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.entity_tagAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.entity_tagAdapter.idAdapter.encode(id))
          bindString(10, name)
        }
    notifyQueries(-761776430, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Looks up a row by id regardless of deleted_at.
   */
  fun <T : Any> selectById(
    id: UUID,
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
      name: String
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.entity_tagAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_tagAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_tagAdapter.updated_atAdapter.decode(it) },
      database.entity_tagAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_tagAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_tagAdapter.deleted_atAdapter.decode(it) },
      database.entity_tagAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!
    )
  }

  override fun selectById(id: UUID): Query<Entity_tag> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name ->
    Entity_tag(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name
    )
  }

  /**
   * Overwrites every column except id on the row with the given id; if no row has that id nothing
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
    id: UUID
  ) {
    driver.execute(326860111, """
    |UPDATE entity_tag
    |SET
    |    project_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    name = ?
    |WHERE id = ?
    """.trimMargin(), 10) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.entity_tagAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.entity_tagAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.entity_tagAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.entity_tagAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.entity_tagAdapter.deleted_atAdapter.encode(it) })
          // name is bound at 9 and id at 10, matching the SET list followed by the WHERE clause,
          // which is why the parameters list name before id.
          bindString(9, name)
          bindString(10, database.entity_tagAdapter.idAdapter.encode(id))
        }
    notifyQueries(326860111, {database.entityTagQueries.findActiveEntityTagsIn +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTagQueries.findEntityTags +
        database.entityTagQueries.findActiveEntityTags +
        database.entityTaggingsQueries.selectTagIdsForTask +
        database.entityTagQueries.selectAll +
        database.entityTagQueries.selectById +
        database.entityTagQueries.findIdOfActiveTagIfExists})
  }

  /**
   * Re-encodes project_id on each execute, so every re-run after a notification binds the same
   * project.
   */
  internal inner class FindActiveEntityTagsInQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveEntityTagsIn, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-2123252442,
        """SELECT * FROM entity_tag WHERE project_id = ? AND deleted_at IS NULL""", 1) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "EntityTag.sq:findActiveEntityTagsIn"
  }

  /**
   * Holds the id collection and builds its SQL on each execute, since the placeholder count
   * depends on the collection size.
   */
  internal inner class FindActiveEntityTagsQuery<out T : Any>(
    val project_id: UUID,
    val id: Collection<UUID>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveEntityTags, mapper) {
    override fun execute(): SqlCursor {
      // With two ids the text ends in "IN (?, ?)" and three arguments are declared: project_id
      // plus the two ids.
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null,
          """SELECT * FROM entity_tag WHERE project_id = ? AND deleted_at IS NULL AND id IN $idIndexes""",
          id.size + 1) {
            bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
            // Ids start at parameter 2 because parameter 1 holds project_id, so the id at list
            // index 0 binds to 2.
            id.forEachIndexed { index, id_ ->
              bindString(index + 2, database.entity_tagAdapter.idAdapter.encode(id_))
            }
          }
    }

    override fun toString(): String = "EntityTag.sq:findActiveEntityTags"
  }

  internal inner class FindEntityTagsQuery<out T : Any>(
    val project_id: UUID,
    val updated_at: DateTime?,
    val device_updated_at: DateTime,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findEntityTags, mapper) {
    /**
     * A row matches if either timestamp is at or after its bound value. When updated_at is null it
     * binds NULL, "updated_at >= NULL" is never true, and the filter reduces to device_updated_at.
     * For example, updated_at = null and device_updated_at = T returns the project's rows whose
     * device_updated_at is at least T.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-872611909,
        """SELECT * FROM entity_tag WHERE project_id = ? AND (updated_at >= ? OR device_updated_at >= ?)""",
        3) {
          bindString(1, database.entity_tagAdapter.project_idAdapter.encode(project_id))
          bindLong(2, updated_at?.let { database.entity_tagAdapter.updated_atAdapter.encode(it) })
          bindLong(3, database.entity_tagAdapter.device_updated_atAdapter.encode(device_updated_at)
              )
        }

    override fun toString(): String = "EntityTag.sq:findEntityTags"
  }

  internal inner class FindIdOfActiveTagIfExistsQuery<out T : Any>(
    val name: String,
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findIdOfActiveTagIfExists, mapper) {
    /**
     * LIMIT 1 gives at most one id; the query has no ORDER BY, so if several active tags in a
     * project share a name, which id comes back is not fixed. An empty result means no active tag
     * has that name.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1972515324, """
    |SELECT id FROM entity_tag WHERE
    |    deleted_at IS NULL AND
    |    name = ? AND
    |    project_id = ?
    |    LIMIT 1
    """.trimMargin(), 2) {
          // name is bound as it stands, with no adapter, since the column holds a plain string.
          bindString(1, name)
          bindString(2, database.entity_tagAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "EntityTag.sq:findIdOfActiveTagIfExists"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Uses SELECT *, so the mapper's positional indices depend on the table's column order.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1927133300, """
    |SELECT *
    |FROM entity_tag
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.entity_tagAdapter.idAdapter.encode(id))
        }

    /**
     * These labels give the source file and statement name, which shows up when a query is printed
     * or logged.
     */
    override fun toString(): String = "EntityTag.sq:selectById"
  }
}
