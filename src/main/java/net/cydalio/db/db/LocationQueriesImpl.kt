/*
 * Implements the LocationQueries operations for the location table on a SqlDriver, turning Kotlin
 * values into SQL parameters and cursor rows back into values through the column adapters in
 * database.locationAdapter. Each read builds a Query subclass whose execute() runs its SELECT only
 * when the Query is executed, not when it is built, and whose mapper turns each row into a
 * caller-chosen type T. The non-generic overloads fix T to Location. Each write runs one statement
 * and then calls notifyQueries with the same identifier, listing the four location query lists and
 * two task query lists. The lists are shared state: a Query is tied to one of them when it is
 * built, and a write reaches only the queries whose list it names.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Location
import net.cydalio.db.local.LocationQueries
import org.joda.time.DateTime

internal class LocationQueriesImpl(internal val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), LocationQueries {
  /**
   * No Query class in this file is built with this list, but every write below still names it in
   * notifyQueries, so any query registered in it hears about changes to location.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery objects pass this list to their Query superclass, and every write walks it
   * through notifyQueries. Being copy-on-write, it can be iterated while a listener is added or
   * removed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The list for SelectActiveLocationsInQuery objects, notified by every write in this class.
   */
  internal val selectActiveLocationsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The list for FindActiveLocationByNameInQuery objects, notified by every write in this class.
   */
  internal val findActiveLocationByNameIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position, so the indexes must match the column order of SELECT * on location:
   * project_id at 0 through location_id at 10. Non-null columns use !!, so a NULL in, say, name
   * (index 9) throws while mapping. Nullable columns yield null without calling the adapter.
   * Timestamps are read as Long and UUIDs as String before decoding.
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
    location_id: UUID?
  ) -> T): Query<T> {
    // Nothing runs here. The returned query runs its SELECT each time it is executed and calls
    // this lambda once per returned row.
    return SelectByIdQuery(id) { cursor ->
      mapper(
        database.locationAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let { database.locationAdapter.created_atAdapter.decode(it) },
        cursor.getLong(4)?.let { database.locationAdapter.updated_atAdapter.decode(it) },
        database.locationAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        database.locationAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let { database.locationAdapter.deleted_atAdapter.decode(it) },
        database.locationAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)!!,
        cursor.getString(10)?.let { database.locationAdapter.location_idAdapter.decode(it) }
      )
    }
  }

  /**
   * Fixes T to Location by passing the eleven decoded values to its constructor in the same order;
   * the row's id is named id_ so it does not shadow the parameter id.
   */
  override fun selectById(id: UUID): Query<Location> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, location_id ->
    Location(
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
      location_id
    )
  }

  /**
   * Same positional decoding as selectById; only the query class and its WHERE clause differ, so a
   * change to the column order must be made in all three mappers.
   */
  fun <T : Any> selectActiveLocationsIn(project_id: UUID, mapper: (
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
    location_id: UUID?
  ) -> T): Query<T> {
    // The project id is kept by the query object and encoded again on every execution.
    return SelectActiveLocationsInQuery(project_id) { cursor ->
      mapper(
        database.locationAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let { database.locationAdapter.created_atAdapter.decode(it) },
        cursor.getLong(4)?.let { database.locationAdapter.updated_atAdapter.decode(it) },
        database.locationAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        database.locationAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let { database.locationAdapter.deleted_atAdapter.decode(it) },
        database.locationAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)!!,
        cursor.getString(10)?.let { database.locationAdapter.location_idAdapter.decode(it) }
      )
    }
  }

  /**
   * project_id_ is the row's stored value, which the WHERE clause matched against the encoded
   * argument.
   */
  override fun selectActiveLocationsIn(project_id: UUID): Query<Location> = selectActiveLocationsIn(project_id) { project_id_, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, location_id ->
    Location(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      location_id
    )
  }

  /**
   * Returns at most one row because of LIMIT 1. When several active rows in the project share the
   * name, which one comes back is not fixed, since the query has no ORDER BY.
   */
  fun <T : Any> findActiveLocationByNameIn(
    project_id: UUID,
    name: String,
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
      name: String,
      location_id: UUID?
    ) -> T
  ): Query<T> {
    return FindActiveLocationByNameInQuery(project_id, name) { cursor ->
      mapper(
        database.locationAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)?.let { database.locationAdapter.created_atAdapter.decode(it) },
        cursor.getLong(4)?.let { database.locationAdapter.updated_atAdapter.decode(it) },
        database.locationAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
        database.locationAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)?.let { database.locationAdapter.deleted_atAdapter.decode(it) },
        database.locationAdapter.idAdapter.decode(cursor.getString(8)!!),
        cursor.getString(9)!!,
        cursor.getString(10)?.let { database.locationAdapter.location_idAdapter.decode(it) }
      )
    }
  }

  /**
   * name_ is the stored name, which the = comparison matched to the argument.
   */
  override fun findActiveLocationByNameIn(project_id: UUID, name: String): Query<Location> = findActiveLocationByNameIn(project_id, name) { project_id_, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name_, location_id ->
    Location(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name_,
      location_id
    )
  }

  /**
   * Binds all eleven columns in the INSERT's column order, passing null for absent optional values
   * so the column stores NULL. Under SQLite's default conflict handling, a constraint violation
   * aborts this plain INSERT, unlike insertOrReplace.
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
    location_id: UUID?
  ) {
    // The identifier is reused in notifyQueries below; any change to the SQL must keep eleven
    // placeholders to match the count argument.
    driver.execute(-1_056_799_781, """
        |INSERT INTO location (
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
        |    location_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Parameter indexes are 1-based: index 1 is project_id, stored as the adapter's String
          // encoding.
          bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // Absent timestamps bind null directly; the adapter is called only for a present value.
          bindLong(4, created_at?.let { database.locationAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.locationAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.locationAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.locationAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.locationAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.locationAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, location_id?.let { database.locationAdapter.location_idAdapter.encode(it) })
    }
    // Runs after the statement completes, so listeners re-query a table that already holds the new
    // row. Inside a transaction, TransacterImpl defers notifications until the transaction ends,
    // and the identifier makes repeated runs of this statement notify once.
    notifyQueries(-1_056_799_781) {
      // The two task lists are included so their listeners also re-run when a location row
      // changes.
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  /**
   * With OR REPLACE, SQLite deletes any row that would break a uniqueness constraint and then
   * inserts this one, so the call works whether or not the row exists. The binding order matches
   * insert exactly.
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
    location_id: UUID?
  ) {
    driver.execute(2_026_777_014, """
        |INSERT OR REPLACE INTO location (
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
        |    location_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Same eleven binds in the same order as insert.
          bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.locationAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.locationAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.locationAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.locationAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.locationAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.locationAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, location_id?.let { database.locationAdapter.location_idAdapter.encode(it) })
    }
    notifyQueries(2_026_777_014) {
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  /**
   * Parameter order differs from insert: id comes last because it fills the WHERE placeholder, so
   * the binds below must keep name at 9, location_id at 10 and id at 11. Every column except id is
   * overwritten, so passing null for created_at or deleted_at clears it. If no row has this id,
   * nothing changes and no error is raised, yet listeners are still notified.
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
    location_id: UUID?,
    id: UUID
  ) {
    driver.execute(-711_853_589, """
        |UPDATE location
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
        |    location_id = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
          bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.locationAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.locationAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.locationAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.locationAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.locationAdapter.deleted_atAdapter.encode(it) })
          bindString(9, name)
          bindString(10, location_id?.let { database.locationAdapter.location_idAdapter.encode(it) })
          // Binds the key for WHERE id = ?; the id column itself is not changed.
          bindString(11, database.locationAdapter.idAdapter.encode(id))
    }
    notifyQueries(-711_853_589) {
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  /**
   * Clears every location row, whether active or not; the statement has no parameters, so no
   * binder block is passed.
   */
  override fun deleteAll() {
    driver.execute(-986_174_572, """DELETE FROM location""", 0)
    notifyQueries(-986_174_572) {
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  /**
   * Removes the project's rows whether or not deleted_at is set, unlike the reads, which skip rows
   * that have a deleted_at.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-179_698_064, """
    |DELETE
    |FROM location
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-179_698_064) {
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one ? placeholder per element inside parentheses, so three ids give
    // three placeholders.
    val idIndexes = createArguments(count = id.size)
    // The SQL text depends on id.size, so null is passed as the statement identifier instead of a
    // fixed number, while notifyQueries below still uses a fixed one.
    driver.execute(null, """
    |DELETE
    |FROM location
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so element k binds to index k + 1; a duplicate in the collection
      // just repeats a value in the IN list.
      id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.locationAdapter.idAdapter.encode(id_))
            }
    }
    notifyQueries(1_475_289_108) {
      database.tasksQueries.selectFatTasksCount +
          database.locationQueries.findActiveLocationByNameIn +
          database.locationQueries.selectById +
          database.locationQueries.selectActiveLocationsIn +
          database.tasksQueries.selectFatTasks +
          database.locationQueries.selectAll
    }
  }

  /**
   * Keeps the id so each execution rebinds the same value; passing selectById to Query ties this
   * object to the list that writes notify.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns columns in table order, which the mappers' positional reads depend on.
     */
    override fun execute(): SqlCursor = driver.executeQuery(367_822_608, """SELECT *
    |FROM location
    |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, database.locationAdapter.idAdapter.encode(id))
    }

    /**
     * Label shown when the query is printed; it names the statement but not its arguments.
     */
    override fun toString(): String = "Location.sq:selectById"
  }

  internal inner class SelectActiveLocationsInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveLocationsIn, mapper) {
    /**
     * Rows with any deleted_at value are left out. There is no ORDER BY, so row order is whatever
     * SQLite returns.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1_217_475_519, """
    |SELECT *
    |FROM location
    |WHERE deleted_at IS NULL AND
    |    project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "Location.sq:selectActiveLocationsIn"
  }

  /**
   * Holds both arguments; execute binds them in placeholder order, project_id first and name
   * second.
   */
  internal inner class FindActiveLocationByNameInQuery<out T : Any>(
    public val project_id: UUID,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActiveLocationByNameIn, mapper) {
    /**
     * The name test uses =, so only an exact match under the column's collation is found, and
     * LIMIT 1 stops after the first match.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_184_228_483, """
    |SELECT *
    |FROM location
    |WHERE deleted_at IS NULL AND
    |    project_id = ? AND
    |    name = ?
    |LIMIT 1
    """.trimMargin(), 2) {
      bindString(1, database.locationAdapter.project_idAdapter.encode(project_id))
      bindString(2, name)
    }

    override fun toString(): String = "Location.sq:findActiveLocationByNameIn"
  }
}
