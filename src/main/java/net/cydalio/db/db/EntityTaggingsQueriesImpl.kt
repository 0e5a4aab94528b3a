/*
 * Stores and reads tag-to-entity links in the entity_taggings table through a SqlDriver, and turns
 * UUID, DateTime and Type values into column values and back with the adapters on the shared
 * database object. Each read method wraps its SQL in an inner Query subclass whose execute() binds
 * the arguments when the query runs. The mapping lambda given to that query turns each cursor row
 * into a value. Each write runs one statement and then calls notifyQueries with the five listener
 * lists, so any live Query built on those lists re-runs and sees the change. The lists are fields
 * of this class, shared between the query classes that join them and the writes that notify them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.EntityTaggingsQueries
import net.cydalio.db.local.Entity_taggings
import net.cydalio.db.local.SelectEntityTaggingsWithExtraInfo
import net.cydalio.models.EntityTagging.Type
import org.joda.time.DateTime

internal class EntityTaggingsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EntityTaggingsQueries {
  /**
   * Copy-on-write listener lists, one per read query, that a Query joins when it gets its first
   * listener. Copy-on-write lets notifyQueries walk a list while queries are added or removed on
   * other threads.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveTaggingsFor: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTagIdsForTask: MutableList<Query<*>> = copyOnWriteList()

  internal val selectEntityTaggingsWithExtraInfo: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Active taggings whose tag has the given name, or whose tag is any live tag when tag_name is
   * null. The tagging must be on the entity itself or on a live TEXT bubble whose task_id equals
   * entity_id.
   */
  inner class SelectActiveTaggingsForQuery<out T : Any>(
    public val tag_name: String?,
    public val entity_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveTaggingsFor, mapper) {
    // The identifier is null because the SQL text changes with tag_name (IS versus =), so no
    // single cached statement fits both forms. When tag_name is null, "? IS NULL" is true and the
    // name test is skipped. Otherwise only rows with name equal to tag_name pass.
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = null,
      sql = """
    |SELECT *
    |FROM entity_taggings
    |WHERE
    |    deleted_at IS NULL AND
    |    entity_tag_id IN (
    |        SELECT id FROM entity_tag
    |        WHERE deleted_at IS NULL AND (? IS NULL OR name ${ if (tag_name == null) "IS" else "=" } ?)
    |    ) AND
    |    (
    |        entity_id = ? OR
    |        entity_id IN (
    |            SELECT id FROM bubbles
    |            WHERE deleted_at IS NULL AND kind = 'TEXT' AND task_id = ?
    |        )
    |    )
    """.trimMargin(),
      parameters = 4) {
      // The entity id is encoded once and bound to both places it appears. One matches direct
      // taggings and the other matches bubbles whose task_id is this id.
      val _entity_id = database.entity_taggingsAdapter.entity_idAdapter.encode(entity_id)
      bindString(1, tag_name)
      bindString(2, tag_name)
      bindString(3, _entity_id)
      bindString(4, _entity_id)
    }

    override fun toString(): String = "EntityTaggings.sq:selectActiveTaggingsFor"
  }

  inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The nonzero identifier lets the driver reuse a prepared statement for this fixed SQL text;
     * the write methods each pass their own fixed number in the same way.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -1106555268,
      sql = """
          |SELECT *
          |FROM entity_taggings
          |WHERE id = ?
          """.trimMargin(),
      parameters = 1) {
      bindString(1, database.entity_taggingsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "EntityTaggings.sq:selectById"
  }

  inner class SelectEntityTaggingsWithExtraInfoQuery<out T : Any>(
    public val project_id: UUID,
    public val active_only: Long,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntityTaggingsWithExtraInfo, mapper) {
    /**
     * Filters: with active_only 0, rows that have a deleted_at are kept, and with any other value
     * only rows where deleted_at is NULL pass. The two time tests are joined by OR, and each
     * passes outright when its argument is null. So if either timestamp is null, no row is dropped
     * for time. If both are given, as T1 and T2, a row passes when updated_at >= T1 or
     * device_updated_at >= T2. The LEFT OUTER JOIN keeps taggings whose entity_id matches no
     * bubble, and their task_id is NULL.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -863897875,
      sql = """
          |SELECT entity_taggings.*, bubbles.task_id
          |FROM entity_taggings
          |    LEFT OUTER JOIN bubbles ON entity_taggings.entity_id = bubbles.id
          |WHERE
          |    entity_taggings.project_id = ? AND
          |    (? = 0 OR entity_taggings.deleted_at IS NULL) AND
          |    (
          |        (? IS NULL OR entity_taggings.updated_at >= ?) OR
          |        (? IS NULL OR entity_taggings.device_updated_at >= ?)
          |    )
          """.trimMargin(),
      parameters = 6) {
      // Null timestamps stay null and bind as SQL NULL, which makes the "? IS NULL" test true for
      // that pair.
      val _updated_at = updated_at?.let { database.entity_taggingsAdapter.updated_atAdapter.encode(it) }
      val _device_updated_at = device_updated_at?.let { database.entity_taggingsAdapter.device_updated_atAdapter.encode(it) }
      bindString(1, database.entity_taggingsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, active_only)
      // Each encoded time is bound twice, once for the IS NULL test and once for the comparison,
      // so positions 3–6 must keep this order.
      bindLong(3, _updated_at)
      bindLong(4, _updated_at)
      bindLong(5, _device_updated_at)
      bindLong(6, _device_updated_at)
    }

    override fun toString(): String = "EntityTaggings.sq:selectEntityTaggingsWithExtraInfo"
  }

  /**
   * Distinct ids of live tags used on the task itself or on any live TEXT bubble that belongs to
   * the task, with the tagging itself not deleted.
   */
  inner class SelectTagIdsForTaskQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectTagIdsForTask, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 497744870,
      sql = """
          |SELECT DISTINCT entity_tag_id
          |FROM entity_taggings
          |WHERE
          |    deleted_at IS NULL AND
          |    entity_tag_id IN (
          |        SELECT id FROM entity_tag
          |        WHERE deleted_at IS NULL
          |    ) AND
          |    (
          |        entity_id = ? OR
          |        entity_id IN (
          |            SELECT id FROM bubbles
          |            WHERE deleted_at IS NULL AND kind = 'TEXT' AND task_id = ?
          |        )
          |    )
          """.trimMargin(),
      parameters = 2) {
      // The same encoded value fills both placeholders: one for a tagging on the task row and one
      // for the bubble subquery's task_id.
      val _task_id = database.entity_taggingsAdapter.entity_idAdapter.encode(task_id)
      bindString(1, _task_id)
      bindString(2, _task_id)
    }

    override fun toString(): String = "EntityTaggings.sq:selectTagIdsForTask"
  }

  /**
   * Hard-deletes every row in the table, including soft-deleted ones, then notifies all five
   * lists.
   */
  override fun deleteAll() {
    driver.execute(-340998488, """DELETE FROM entity_taggings""", 0)
    notifyQueries(-340998488, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * createArguments builds one placeholder per id, so three ids give "(?, ?, ?)" bound at
   * positions 1 to 3. The identifier is null because the SQL length varies with the number of ids.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM entity_taggings
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, hence index + 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.entity_taggingsAdapter.idAdapter.encode(id_))
      }
    }
    // Any row change can affect every read query here, so all five listener lists are notified,
    // not only those for the deleted ids.
    notifyQueries(-1280752088, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * Hard-deletes all taggings of one project, whether or not deleted_at is set.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1816939908, """
    |DELETE
    |FROM entity_taggings
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.entity_taggingsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1816939908, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * Plain INSERT: under SQLite, a row that breaks a table constraint makes the driver raise an
   * error instead of overwriting.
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
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type
  ) {
    // The twelve placeholders follow the column list order, and the bind positions below must
    // match it one for one.
    driver.execute(-1910120121, """
        |INSERT INTO entity_taggings (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    entity_tag_id,
        |    entity_id,
        |    entity_type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
      bindString(1, database.entity_taggingsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // Nullable timestamps become SQL NULL when absent, and the required device timestamps are
      // always encoded.
      bindLong(4, created_at?.let { database.entity_taggingsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.entity_taggingsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.entity_taggingsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.entity_taggingsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.entity_taggingsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.entity_taggingsAdapter.idAdapter.encode(id))
      bindString(10, database.entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(11, database.entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
      bindString(12, database.entity_taggingsAdapter.entity_typeAdapter.encode(entity_type))
    }
    // Notifies after the write so live queries re-run against the new row.
    notifyQueries(-1910120121, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * Same columns and binds as insert, but under SQLite INSERT OR REPLACE first removes any row
   * that would clash on a unique or primary key constraint and then inserts this one. This suits
   * writing a row that may already exist.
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
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type
  ) {
    driver.execute(-2145442358, """
        |INSERT OR REPLACE INTO entity_taggings (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    entity_tag_id,
        |    entity_id,
        |    entity_type
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
      bindString(1, database.entity_taggingsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.entity_taggingsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.entity_taggingsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.entity_taggingsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.entity_taggingsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.entity_taggingsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.entity_taggingsAdapter.idAdapter.encode(id))
      bindString(10, database.entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(11, database.entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
      bindString(12, database.entity_taggingsAdapter.entity_typeAdapter.encode(entity_type))
    }
    notifyQueries(-2145442358, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * The mapper reads columns 0 to 11 by position, so it relies on SELECT * returning the table's
   * columns in this order. The !! on required columns throws if such a column holds NULL. Nullable
   * timestamps are decoded only when present.
   */
  fun <T : Any> selectActiveTaggingsFor(
    tag_name: String?,
    entity_id: UUID,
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
      entity_tag_id: UUID,
      entity_id: UUID,
      entity_type: Type
    ) -> T
  ): Query<T> = SelectActiveTaggingsForQuery(tag_name, entity_id) { cursor ->
    mapper(
      database.entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_taggingsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_taggingsAdapter.updated_atAdapter.decode(it) },
      database.entity_taggingsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_taggingsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_taggingsAdapter.deleted_atAdapter.decode(it) },
      database.entity_taggingsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(9)!!),
      database.entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(10)!!),
      database.entity_taggingsAdapter.entity_typeAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * Builds the table's row type from the twelve mapped values. The entity_id_ name avoids
   * shadowing this method's own entity_id parameter.
   */
  override fun selectActiveTaggingsFor(tag_name: String?, entity_id: UUID): Query<Entity_taggings> =
      selectActiveTaggingsFor(tag_name, entity_id) { project_id, creator_user_id,
      last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
      id, entity_tag_id, entity_id_, entity_type ->
    Entity_taggings(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      entity_tag_id,
      entity_id_,
      entity_type
    )
  }

  /**
   * Same positional column reads as selectActiveTaggingsFor. The query returns the row whose id
   * matches, or no row at all.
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
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_taggingsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_taggingsAdapter.updated_atAdapter.decode(it) },
      database.entity_taggingsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_taggingsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_taggingsAdapter.deleted_atAdapter.decode(it) },
      database.entity_taggingsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(9)!!),
      database.entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(10)!!),
      database.entity_taggingsAdapter.entity_typeAdapter.decode(cursor.getString(11)!!)
    )
  }

  /**
   * id_ avoids shadowing the id argument. Callers get a Query they can run or observe, not a row.
   */
  override fun selectById(id: UUID): Query<Entity_taggings> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, entity_tag_id, entity_id, entity_type ->
    Entity_taggings(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      entity_tag_id,
      entity_id,
      entity_type
    )
  }

  /**
   * Column 12 is bubbles.task_id from the outer join. It is decoded with the bubbles adapter and
   * left null when the tagging's entity is not a bubble.
   */
  fun <T : Any> selectEntityTaggingsWithExtraInfo(
    project_id: UUID,
    active_only: Long,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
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
      entity_tag_id: UUID,
      entity_id: UUID,
      entity_type: Type,
      task_id: UUID?
    ) -> T
  ): Query<T> = SelectEntityTaggingsWithExtraInfoQuery(project_id, active_only, updated_at,
      device_updated_at) { cursor ->
    mapper(
      database.entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.entity_taggingsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.entity_taggingsAdapter.updated_atAdapter.decode(it) },
      database.entity_taggingsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.entity_taggingsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.entity_taggingsAdapter.deleted_atAdapter.decode(it) },
      database.entity_taggingsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(9)!!),
      database.entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(10)!!),
      database.entity_taggingsAdapter.entity_typeAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)?.let { database.bubblesAdapter.task_idAdapter.decode(it) }
    )
  }

  /**
   * The trailing underscores keep the mapper's values apart from this method's filter arguments of
   * the same names. Without them the filter values would be passed into the result instead.
   */
  override fun selectEntityTaggingsWithExtraInfo(
    project_id: UUID,
    active_only: Long,
    updated_at: DateTime?,
    device_updated_at: DateTime?
  ): Query<SelectEntityTaggingsWithExtraInfo> = selectEntityTaggingsWithExtraInfo(project_id,
      active_only, updated_at, device_updated_at) { project_id_, creator_user_id, last_editor_user_id,
      created_at, updated_at_, device_created_at, device_updated_at_, deleted_at, id,
      entity_tag_id, entity_id, entity_type, task_id ->
    SelectEntityTaggingsWithExtraInfo(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at_,
      device_created_at,
      device_updated_at_,
      deleted_at,
      id,
      entity_tag_id,
      entity_id,
      entity_type,
      task_id
    )
  }

  /**
   * Returns only the tag ids. Column 0 is entity_tag_id, which the SQL's WHERE clause never leaves
   * NULL.
   */
  override fun selectTagIdsForTask(task_id: UUID): Query<UUID> = SelectTagIdsForTaskQuery(task_id) {
      cursor ->
    database.entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * id comes last in the parameters because its placeholder is in the WHERE clause after the
   * eleven SET placeholders. If no row has this id, nothing changes and no error is raised.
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
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type,
    id: UUID
  ) {
    // Every column except id is overwritten, so callers must pass the full current values, not
    // only the changed ones.
    driver.execute(-1565173929, """
        |UPDATE entity_taggings
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    entity_tag_id = ?,
        |    entity_id = ?,
        |    entity_type = ?
        |WHERE id = ?
        """.trimMargin(), 12) {
      bindString(1, database.entity_taggingsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.entity_taggingsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.entity_taggingsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.entity_taggingsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.entity_taggingsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.entity_taggingsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.entity_taggingsAdapter.entity_tag_idAdapter.encode(entity_tag_id))
      bindString(10, database.entity_taggingsAdapter.entity_idAdapter.encode(entity_id))
      bindString(11, database.entity_taggingsAdapter.entity_typeAdapter.encode(entity_type))
      // Position 12 is the WHERE id, matching the order of the SQL.
      bindString(12, database.entity_taggingsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1565173929, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }

  /**
   * Moves every tagging from tag from_id to tag to_id, including soft-deleted taggings, and leaves
   * updated_at unchanged. If the two ids are equal the rows keep their values.
   */
  override fun updateTagIdOfTagging(to_id: UUID, from_id: UUID) {
    driver.execute(-13497536, """
    |UPDATE entity_taggings
    |SET entity_tag_id = ?
    |WHERE entity_tag_id = ?
    """.trimMargin(), 2) {
      // to_id is bound first because SET comes before WHERE. Swapping the binds would move
      // taggings the other way.
      bindString(1, database.entity_taggingsAdapter.entity_tag_idAdapter.encode(to_id))
      bindString(2, database.entity_taggingsAdapter.entity_tag_idAdapter.encode(from_id))
    }
    // Notified even when no row matched, since the listener lists are notified after every call.
    notifyQueries(-13497536, {database.entityTaggingsQueries.selectAll +
        database.entityTaggingsQueries.selectById +
        database.entityTaggingsQueries.selectActiveTaggingsFor +
        database.entityTaggingsQueries.selectEntityTaggingsWithExtraInfo +
        database.entityTaggingsQueries.selectTagIdsForTask})
  }
}
