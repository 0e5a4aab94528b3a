/*
 * Reads and writes rows of the weather_conditions table through a SqlDriver, converting each
 * column to and from Kotlin types with the adapters on database.weather_conditionsAdapter. Each
 * write binds its arguments to numbered placeholders and executes the statement. It then passes
 * all three listener lists to notifyQueries, so any selectById or selectActiveWeatherCondition
 * Query that has listeners re-runs. The reads build an inner Query subclass: its execute runs the
 * SELECT, and its mapper decodes the cursor row by column position, into a caller's type or into
 * Weather_conditions.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.WeatherConditionsQueries
import net.cydalio.db.local.Weather_conditions
import net.cydalio.models.WeatherCondition
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

/**
 * The same driver goes to TransacterImpl, which owns transactions and the bookkeeping
 * notifyQueries uses. Inside a transaction, notifications wait until commit; outside one, they
 * fire at once.
 */
internal class WeatherConditionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), WeatherConditionsQueries {
  /**
   * Each list holds the live Query objects of one select that have listeners. A Query adds itself
   * when its first listener attaches. Copy-on-write lets notifyQueries iterate while listeners
   * come and go.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds SelectActiveWeatherConditionQuery instances, which pass this list to the Query
   * constructor. Every write below includes it in its notification.
   */
  internal val selectActiveWeatherCondition: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included, and then notifies all three lists.
   */
  override fun deleteAll() {
      // The integer lets the driver reuse its prepared statement. The same number keys
      // notifyQueries, so repeated calls in one transaction queue the lists only once.
      driver.execute(156255163, """DELETE FROM weather_conditions""", 0)
      // The sum sits inside a lambda, so the lists are read only when the notification fires,
      // picking up whichever listeners exist at that moment.
      notifyQueries(156255163, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * Deletes rows whose id is in the collection. For three ids, createArguments yields three
   * placeholders in parentheses, bound at indexes 1, 2 and 3.
   */
  override fun deleteByIds(id: Collection<UUID>) {
      val idIndexes = createArguments(count = id.size)
      // The identifier is null because the SQL text changes with the id count, so one cached
      // statement per identifier could not fit every call.
      driver.execute(null, """
      |DELETE
      |FROM weather_conditions
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
              // SQLite parameters are 1-based, hence index + 1.
              id.forEachIndexed { index, id_ ->
                  bindString(index + 1, database.weather_conditionsAdapter.idAdapter.encode(id_))
              }
          }
      notifyQueries(-161363333, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * Hard-deletes every row of the project, whatever its deleted_at value.
   */
  override fun deleteByProjectId(project_id: UUID) {
      driver.execute(-1573451881, """
      |DELETE
      |FROM weather_conditions
      |WHERE project_id = ?
      """.trimMargin(), 1) {
              bindString(1, database.weather_conditionsAdapter.project_idAdapter.encode(project_id))
          }
      notifyQueries(-1573451881, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * A plain INSERT: a constraint error from the driver propagates, and notifyQueries is then never
   * reached.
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
    date: LocalDate,
    data_: WeatherCondition.Data,
  ) {
      // The column list and the bind indexes 1 to 11 must stay in the same order, with id 9th and
      // date 10th.
      driver.execute(776647956, """
      |INSERT INTO weather_conditions (
      |    project_id,
      |    creator_user_id,
      |    last_editor_user_id,
      |    created_at,
      |    updated_at,
      |    device_created_at,
      |    device_updated_at,
      |    deleted_at,
      |    id,
      |    date,
      |    data
      |)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 11) {
              bindString(1, database.weather_conditionsAdapter.project_idAdapter.encode(project_id))
              bindLong(2, creator_user_id)
              bindLong(3, last_editor_user_id)
              // A null timestamp binds SQL NULL. A row stored with a null deleted_at is what
              // selectActiveWeatherCondition treats as active.
              bindLong(4, created_at?.let { database.weather_conditionsAdapter.created_atAdapter.encode(it) })
              bindLong(5, updated_at?.let { database.weather_conditionsAdapter.updated_atAdapter.encode(it) })
              bindLong(6, database.weather_conditionsAdapter.device_created_atAdapter.encode(device_created_at))
              bindLong(7, database.weather_conditionsAdapter.device_updated_atAdapter.encode(device_updated_at))
              bindLong(8, deleted_at?.let { database.weather_conditionsAdapter.deleted_atAdapter.encode(it) })
              bindString(9, database.weather_conditionsAdapter.idAdapter.encode(id))
              bindString(10, database.weather_conditionsAdapter.dateAdapter.encode(date))
              bindString(11, database.weather_conditionsAdapter.data_Adapter.encode(data_))
          }
      notifyQueries(776647956, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * SQLite's INSERT OR REPLACE deletes any existing row that clashes on a uniqueness constraint,
   * then inserts this one. Repeated calls with the same key therefore leave one row.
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
    date: LocalDate,
    data_: WeatherCondition.Data,
  ) {
      driver.execute(-276346723, """
      |INSERT OR REPLACE INTO weather_conditions (
      |    project_id,
      |    creator_user_id,
      |    last_editor_user_id,
      |    created_at,
      |    updated_at,
      |    device_created_at,
      |    device_updated_at,
      |    deleted_at,
      |    id,
      |    date,
      |    data
      |)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 11) {
              bindString(1, database.weather_conditionsAdapter.project_idAdapter.encode(project_id))
              bindLong(2, creator_user_id)
              bindLong(3, last_editor_user_id)
              bindLong(4, created_at?.let { database.weather_conditionsAdapter.created_atAdapter.encode(it) })
              bindLong(5, updated_at?.let { database.weather_conditionsAdapter.updated_atAdapter.encode(it) })
              bindLong(6, database.weather_conditionsAdapter.device_created_atAdapter.encode(device_created_at))
              bindLong(7, database.weather_conditionsAdapter.device_updated_atAdapter.encode(device_updated_at))
              bindLong(8, deleted_at?.let { database.weather_conditionsAdapter.deleted_atAdapter.encode(it) })
              bindString(9, database.weather_conditionsAdapter.idAdapter.encode(id))
              bindString(10, database.weather_conditionsAdapter.dateAdapter.encode(date))
              bindString(11, database.weather_conditionsAdapter.data_Adapter.encode(data_))
          }
      notifyQueries(-276346723, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * The mapper reads columns by position 0 to 10, so the table's column order must match the
   * insert order: project_id first, then id at 8, date at 9 and data at 10. A stored NULL in a
   * non-null position fails at the !! with a NullPointerException.
   */
  fun <T : Any> selectActiveWeatherCondition(project_id: UUID, date: LocalDate, mapper:
      (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    date: LocalDate,
    data_: WeatherCondition.Data,
  ) -> T): Query<T> = SelectActiveWeatherConditionQuery(project_id, date) { cursor ->
    mapper(
      database.weather_conditionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.weather_conditionsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.weather_conditionsAdapter.updated_atAdapter.decode(it) },
      database.weather_conditionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.weather_conditionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.weather_conditionsAdapter.deleted_atAdapter.decode(it) },
      database.weather_conditionsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.weather_conditionsAdapter.dateAdapter.decode(cursor.getString(9)!!),
      database.weather_conditionsAdapter.data_Adapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Filters on id only, so a soft-deleted row is still returned with its deleted_at set.
   */
  fun <T : Any> selectById(id: UUID, mapper:
      (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    date: LocalDate,
    data_: WeatherCondition.Data,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.weather_conditionsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.weather_conditionsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.weather_conditionsAdapter.updated_atAdapter.decode(it) },
      database.weather_conditionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.weather_conditionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.weather_conditionsAdapter.deleted_atAdapter.decode(it) },
      database.weather_conditionsAdapter.idAdapter.decode(cursor.getString(8)!!),
      database.weather_conditionsAdapter.dateAdapter.decode(cursor.getString(9)!!),
      database.weather_conditionsAdapter.data_Adapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Here id comes last in the parameter list, matching the WHERE placeholder at index 11. If no
   * row has that id, nothing changes, but listeners are still notified.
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
    date: LocalDate,
    data_: WeatherCondition.Data,
    id: UUID,
  ) {
      // Every column except id is overwritten, so a caller must pass current values for fields it
      // does not mean to change.
      driver.execute(1121594148, """
      |UPDATE weather_conditions
      |SET
      |    project_id = ?,
      |    creator_user_id = ?,
      |    last_editor_user_id = ?,
      |    created_at = ?,
      |    updated_at = ?,
      |    device_created_at = ?,
      |    device_updated_at = ?,
      |    deleted_at = ?,
      |    date = ?,
      |    data = ?
      |WHERE id = ?
      """.trimMargin(), 11) {
              bindString(1, database.weather_conditionsAdapter.project_idAdapter.encode(project_id))
              bindLong(2, creator_user_id)
              bindLong(3, last_editor_user_id)
              bindLong(4, created_at?.let { database.weather_conditionsAdapter.created_atAdapter.encode(it) })
              bindLong(5, updated_at?.let { database.weather_conditionsAdapter.updated_atAdapter.encode(it) })
              bindLong(6, database.weather_conditionsAdapter.device_created_atAdapter.encode(device_created_at))
              bindLong(7, database.weather_conditionsAdapter.device_updated_atAdapter.encode(device_updated_at))
              bindLong(8, deleted_at?.let { database.weather_conditionsAdapter.deleted_atAdapter.encode(it) })
              // Date binds at 9 here, not 10 as in insert, because id has moved to the end.
              bindString(9, database.weather_conditionsAdapter.dateAdapter.encode(date))
              bindString(10, database.weather_conditionsAdapter.data_Adapter.encode(data_))
              bindString(11, database.weather_conditionsAdapter.idAdapter.encode(id))
          }
      notifyQueries(1121594148, { database.weatherConditionsQueries.selectAll + database.weatherConditionsQueries.selectActiveWeatherCondition + database.weatherConditionsQueries.selectById })
  }

  /**
   * Maps the decoded values straight into Weather_conditions. The lambda names date_ and
   * project_id_ avoid shadowing this method's own parameters.
   */
  override fun selectActiveWeatherCondition(project_id: UUID, date: LocalDate): Query<Weather_conditions>
      = selectActiveWeatherCondition(project_id, date) { project_id_, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, date_, data_ ->
    Weather_conditions(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      date_,
      data_
    )
  }

  /**
   * Same delegation as above; id_ keeps the row's id apart from the parameter.
   */
  override fun selectById(id: UUID): Query<Weather_conditions> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, date, data_ ->
    Weather_conditions(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      date,
      data_
    )
  }

  /**
   * An inner class, so execute can reach driver and database. Passing selectActiveWeatherCondition
   * to Query is how its listeners get notified by the writes above.
   */
  internal inner class SelectActiveWeatherConditionQuery<out T : Any>(
    val project_id: UUID,
    val date: LocalDate,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveWeatherCondition, mapper) {
    /**
     * The query runs afresh each time results are requested. With LIMIT 1 and no ORDER BY, the row
     * returned when several active rows share a project and date is not fixed.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-526145820, """
    |SELECT *
    |FROM weather_conditions
    |WHERE project_id = ? AND date = ? AND deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 2) {
      bindString(1, database.weather_conditionsAdapter.project_idAdapter.encode(project_id))
      // Both the stored and the queried date go through dateAdapter, so the equality test compares
      // strings in the same encoding.
      bindString(2, database.weather_conditionsAdapter.dateAdapter.encode(date))
    }

    override fun toString(): String = "WeatherConditions.sq:selectActiveWeatherCondition"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * There is no LIMIT, so the cursor yields every row with that id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1423406025, """
    |SELECT *
    |FROM weather_conditions
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.weather_conditionsAdapter.idAdapter.encode(id))
    }

    /**
     * This label identifies the query when it is printed or logged.
     */
    override fun toString(): String = "WeatherConditions.sq:selectById"
  }
}
