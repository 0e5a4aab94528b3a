/*
 * Runs the SQL behind the task queries on a SqlDriver: reads build Query objects whose execute()
 * binds arguments and returns a cursor, and writes (insert, insertOrReplace, update and the
 * deletes) run a statement and then call notifyQueries so listeners of affected queries re-run.
 * Reads that return several columns come in two forms, a generic one taking a row mapper and an
 * override that maps to a fixed row type. Column values pass through database.tasksAdapter, which
 * encodes UUIDs, priorities and DateTimes to stored strings and longs and decodes them back. Each
 * inner Query class registers in one of the copy-on-write lists at the top, which is how
 * notifyQueries reaches it. Optional filters bind their argument twice, once to a `? IS NULL`
 * switch and once to the comparison, and the SQL text swaps IS and = by nullness, so those
 * statements are rebuilt per call.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.CountActiveFatTasksInProjectByActiveTeams
import net.cydalio.db.local.CountPinnedActiveFatTasksInProjectByActivePlans
import net.cydalio.db.local.CountPinnedActiveWatchedTasksInProjectByActivePlans
import net.cydalio.db.local.SelectFatTasks
import net.cydalio.db.local.Tasks
import net.cydalio.db.local.TasksQueries
import net.cydalio.models.Task
import org.joda.time.DateTime
import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlin.jvm.functions.FunctionN

/**
 * Holds the driver for statements and the shared database object for adapters and for the query
 * lists of sibling query classes. The write methods read database.tasksQueries for notification,
 * which is expected to be this same instance.
 */
internal class TasksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TasksQueries {
  /**
   * Each list holds the live Query objects of one kind that currently have listeners; a Query adds
   * itself when its first listener is attached and notifyQueries iterates these lists.
   * Copy-on-write lets listeners be added or removed while a notification pass is iterating.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val countBubblesForTask: MutableList<Query<*>> = copyOnWriteList()

  internal val selectIdsForWatchedTasksForUserInProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Receives SelectFatTasksQuery instances; the row-count variant has its own list below, so the
   * two can be notified separately even though every write here notifies both.
   */
  internal val selectFatTasks: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFatTasksCount: MutableList<Query<*>> = copyOnWriteList()

  internal val countActiveFatTasksInProjectByActiveTeams: MutableList<Query<*>> = copyOnWriteList()

  internal val countPinnedActiveWatchedTasksInProjectByActivePlans: MutableList<Query<*>> =
      copyOnWriteList()

  internal val countPinnedActiveFatTasksInProjectByActivePlans: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Decodes column 0 as a team id through team_idAdapter and column 1 as the group count. Both use
   * !!, which holds because the SQL filters out null team_id and COUNT never yields null.
   */
  fun <T : Any> countActiveFatTasksInProjectByActiveTeams(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    follower_user_id: Long?,
    mapper: (team_id: UUID, count: Long) -> T
  ): Query<T> = CountActiveFatTasksInProjectByActiveTeamsQuery(project_id, verified_at_threshold,
      follower_user_id) { cursor ->
    mapper(
      database.tasksAdapter.team_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!
    )
  }

  /**
   * Feeds the generic overload a mapper that only wraps the pair into the fixed row type, so
   * decoding stays in one place.
   */
  public override fun countActiveFatTasksInProjectByActiveTeams(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    follower_user_id: Long?
  ): Query<CountActiveFatTasksInProjectByActiveTeams> =
      countActiveFatTasksInProjectByActiveTeams(project_id, verified_at_threshold,
      follower_user_id) { team_id, count ->
    CountActiveFatTasksInProjectByActiveTeams(
      team_id,
      count
    )
  }

  /**
   * Returns one row with the number of distinct bubbles whose task_id matches; a task without
   * bubbles yields 0, not an empty result, since COUNT over no rows returns 0.
   */
  public override fun countBubblesForTask(task_id: UUID): Query<Long> = CountBubblesForTaskQuery(task_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same shape as the team count but grouped by floorplan, with extra optional team and owner
   * filters. Column 0 is decoded with !! since the SQL requires tasks.floorplan_id IS NOT NULL, so
   * no null group can appear.
   */
  fun <T : Any> countPinnedActiveFatTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    team_id: UUID?,
    owner_user_id: Long?,
    follower_user_id: Long?,
    mapper: (floorplan_id: UUID, count: Long) -> T
  ): Query<T> = CountPinnedActiveFatTasksInProjectByActivePlansQuery(project_id,
      verified_at_threshold, team_id, owner_user_id, follower_user_id) { cursor ->
    mapper(
      database.tasksAdapter.floorplan_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!
    )
  }

  /**
   * Wraps each (floorplan_id, count) pair in the fixed row type.
   */
  public override fun countPinnedActiveFatTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    team_id: UUID?,
    owner_user_id: Long?,
    follower_user_id: Long?
  ): Query<CountPinnedActiveFatTasksInProjectByActivePlans> =
      countPinnedActiveFatTasksInProjectByActivePlans(project_id, verified_at_threshold, team_id,
      owner_user_id, follower_user_id) { floorplan_id, count ->
    CountPinnedActiveFatTasksInProjectByActivePlans(
      floorplan_id,
      count
    )
  }

  /**
   * Here the mapper's floorplan_id is nullable and column 0 is decoded only when present, although
   * the SQL behind it also excludes null floorplans.
   */
  fun <T : Any> countPinnedActiveWatchedTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    user_id: Long,
    mapper: (floorplan_id: UUID?, count: Long) -> T
  ): Query<T> = CountPinnedActiveWatchedTasksInProjectByActivePlansQuery(project_id,
      verified_at_threshold, user_id) { cursor ->
    mapper(
      cursor.getString(0)?.let { database.tasksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * The !! on floorplan_id cannot fail for rows of this query, because its WHERE clause keeps only
   * tasks with a non-null floorplan_id, so GROUP BY never forms a null group.
   */
  public override fun countPinnedActiveWatchedTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    user_id: Long
  ): Query<CountPinnedActiveWatchedTasksInProjectByActivePlans> =
      countPinnedActiveWatchedTasksInProjectByActivePlans(project_id, verified_at_threshold,
      user_id) { floorplan_id, count ->
    CountPinnedActiveWatchedTasksInProjectByActivePlans(
      floorplan_id!!,
      count
    )
  }

  /**
   * Removes every task row, then refreshes every listener set that the other task writes also
   * refresh.
   */
  public override fun deleteAll() {
    // The numeric first argument is the statement identifier the driver may use to cache the
    // prepared statement; the same number is passed to notifyQueries below.
    driver.execute(1320051641, """DELETE FROM tasks""", 0)
    // The list spans other query classes as well (bubbles and attachment queries), so their
    // listeners are told to re-run after task rows change; the lambda is evaluated by
    // notifyQueries, which reads the lists at notification time.
    notifyQueries(1320051641) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Deletes the tasks whose ids are in the collection, in one statement whose placeholder count
   * equals the collection size.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the parenthesised placeholder list, for example 3 ids give "(?, ?,
    // ?)", which is spliced into the IN clause.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text differs with each id count, so one cached
    // statement could not serve all calls.
    driver.execute(null, """
    |DELETE
    |FROM tasks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are numbered from 1 and bound in collection iteration order, so with ids
          // [a, b, c] the encoded a goes to 1, b to 2 and c to 3.
          var parameterIndex = 1
          id.forEach {
            bindString(parameterIndex++, database.tasksAdapter.idAdapter.encode(it))
          }
        }
    // Uses its own notification identifier while the statement itself ran uncached; the refreshed
    // listener sets are the same as for the other writes.
    notifyQueries(1555555065) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Removes all tasks of one project with a single bound parameter.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(250366357, """
        |DELETE
        |FROM tasks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id goes through the same adapter used when inserting, so the stored and
          // compared encodings agree.
          bindString(1, database.tasksAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(250366357) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Adds one task row with all 25 columns; a row whose key already exists makes the driver report
   * a constraint failure instead of replacing it, and in that case notifyQueries is not reached.
   */
  public override fun insert(
    id: UUID,
    name: String?,
    priority: Task.Priority,
    sequence_number: Long?,
    position_x: Int?,
    position_y: Int?,
    is_geo_pinned: Boolean,
    cost_value: Double?,
    man_power_value: Double?,
    project_id: UUID,
    status_id: UUID?,
    team_id: UUID?,
    location_id: UUID?,
    floorplan_id: UUID?,
    owner_user_id: Long,
    task_type_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    start_at: DateTime?,
    end_at: DateTime?,
    verified_at: DateTime?,
    fixed_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // Placeholder i in VALUES matches the i-th name in the column list, and the binder below must
    // keep the same order; adding a column means adding it to the list, to VALUES and to the
    // binder, and updating the count of 25.
    driver.execute(-930429482, """
        |INSERT INTO tasks (
        |    id,
        |    name,
        |    priority,
        |    sequence_number,
        |    position_x,
        |    position_y,
        |    is_geo_pinned,
        |    cost_value,
        |    man_power_value,
        |    project_id,
        |    status_id,
        |    team_id,
        |    location_id,
        |    floorplan_id,
        |    owner_user_id,
        |    task_type_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    start_at,
        |    end_at,
        |    verified_at,
        |    fixed_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 25) {
          // Non-null keys are encoded directly; nullable reference columns use ?.let so a null
          // argument binds SQL NULL instead of calling the adapter.
          bindString(1, database.tasksAdapter.idAdapter.encode(id))
          bindString(2, name)
          // Priority is stored as the string the priority adapter produces, and selectById decodes
          // it with !!, so every row needs a non-null priority.
          bindString(3, database.tasksAdapter.priorityAdapter.encode(priority))
          bindLong(4, sequence_number)
          // Int positions are widened to Long for binding; reads narrow them back with toInt,
          // which keeps only the low 32 bits of any larger stored value.
          bindLong(5, position_x?.toLong())
          bindLong(6, position_y?.toLong())
          // The boolean is stored as 1 or 0; readers compare with 1L, so any stored value other
          // than 1 reads back as false.
          bindLong(7, if (is_geo_pinned) 1L else 0L)
          bindDouble(8, cost_value)
          bindDouble(9, man_power_value)
          bindString(10, database.tasksAdapter.project_idAdapter.encode(project_id))
          bindString(11, status_id?.let { database.tasksAdapter.status_idAdapter.encode(it) })
          bindString(12, team_id?.let { database.tasksAdapter.team_idAdapter.encode(it) })
          bindString(13, location_id?.let { database.tasksAdapter.location_idAdapter.encode(it) })
          bindString(14, floorplan_id?.let { database.tasksAdapter.floorplan_idAdapter.encode(it) })
          // owner_user_id is a plain Long already, so it binds with no adapter.
          bindLong(15, owner_user_id)
          bindString(16, task_type_id?.let { database.tasksAdapter.task_type_idAdapter.encode(it) })
          // Timestamps are encoded to longs by per-column DateTime adapters; device_created_at and
          // device_updated_at are required and bound without ?.let.
          bindLong(17, created_at?.let { database.tasksAdapter.created_atAdapter.encode(it) })
          bindLong(18, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(19, database.tasksAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(20, database.tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(21, start_at?.let { database.tasksAdapter.start_atAdapter.encode(it) })
          bindLong(22, end_at?.let { database.tasksAdapter.end_atAdapter.encode(it) })
          bindLong(23, verified_at?.let { database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(24, fixed_at?.let { database.tasksAdapter.fixed_atAdapter.encode(it) })
          bindLong(25, deleted_at?.let { database.tasksAdapter.deleted_atAdapter.encode(it) })
        }
    // Called only after execute returns, so listeners re-run against data that already contains
    // the new row.
    notifyQueries(-930429482) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Same column list and binding order as insert, but an existing row with a conflicting key is
   * replaced by the new values instead of failing.
   */
  public override fun insertOrReplace(
    id: UUID,
    name: String?,
    priority: Task.Priority,
    sequence_number: Long?,
    position_x: Int?,
    position_y: Int?,
    is_geo_pinned: Boolean,
    cost_value: Double?,
    man_power_value: Double?,
    project_id: UUID,
    status_id: UUID?,
    team_id: UUID?,
    location_id: UUID?,
    floorplan_id: UUID?,
    owner_user_id: Long,
    task_type_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    start_at: DateTime?,
    end_at: DateTime?,
    verified_at: DateTime?,
    fixed_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // INSERT OR REPLACE deletes the conflicting row and inserts a fresh one, so any column not
    // passed here would revert to its default; all 25 are passed.
    driver.execute(-1811877349, """
        |INSERT OR REPLACE INTO tasks (
        |    id,
        |    name,
        |    priority,
        |    sequence_number,
        |    position_x,
        |    position_y,
        |    is_geo_pinned,
        |    cost_value,
        |    man_power_value,
        |    project_id,
        |    status_id,
        |    team_id,
        |    location_id,
        |    floorplan_id,
        |    owner_user_id,
        |    task_type_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    start_at,
        |    end_at,
        |    verified_at,
        |    fixed_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 25) {
          // Binding order matches insert exactly; keep both methods in step when columns change.
          bindString(1, database.tasksAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, database.tasksAdapter.priorityAdapter.encode(priority))
          bindLong(4, sequence_number)
          bindLong(5, position_x?.toLong())
          bindLong(6, position_y?.toLong())
          bindLong(7, if (is_geo_pinned) 1L else 0L)
          bindDouble(8, cost_value)
          bindDouble(9, man_power_value)
          bindString(10, database.tasksAdapter.project_idAdapter.encode(project_id))
          bindString(11, status_id?.let { database.tasksAdapter.status_idAdapter.encode(it) })
          bindString(12, team_id?.let { database.tasksAdapter.team_idAdapter.encode(it) })
          bindString(13, location_id?.let { database.tasksAdapter.location_idAdapter.encode(it) })
          bindString(14, floorplan_id?.let { database.tasksAdapter.floorplan_idAdapter.encode(it) })
          bindLong(15, owner_user_id)
          bindString(16, task_type_id?.let { database.tasksAdapter.task_type_idAdapter.encode(it) })
          bindLong(17, created_at?.let { database.tasksAdapter.created_atAdapter.encode(it) })
          bindLong(18, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(19, database.tasksAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(20, database.tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(21, start_at?.let { database.tasksAdapter.start_atAdapter.encode(it) })
          bindLong(22, end_at?.let { database.tasksAdapter.end_atAdapter.encode(it) })
          bindLong(23, verified_at?.let { database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(24, fixed_at?.let { database.tasksAdapter.fixed_atAdapter.encode(it) })
          bindLong(25, deleted_at?.let { database.tasksAdapter.deleted_atAdapter.encode(it) })
        }
    // Notifies the same listener sets as insert, with this statement's own identifier.
    notifyQueries(-1811877349) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Maps the single row whose id matches, decoding each of the 25 columns by position in the order
   * insert lists them. Required columns (id, priority, is_geo_pinned, project_id, owner_user_id
   * and the two device timestamps) use !!, so a null there throws; every other column is decoded
   * only when non-null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String?,
    priority: Task.Priority,
    sequence_number: Long?,
    position_x: Int?,
    position_y: Int?,
    is_geo_pinned: Boolean,
    cost_value: Double?,
    man_power_value: Double?,
    project_id: UUID,
    status_id: UUID?,
    team_id: UUID?,
    location_id: UUID?,
    floorplan_id: UUID?,
    owner_user_id: Long,
    task_type_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    start_at: DateTime?,
    end_at: DateTime?,
    verified_at: DateTime?,
    fixed_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      database.tasksAdapter.priorityAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3),
      cursor.getLong(4)?.toInt(),
      cursor.getLong(5)?.toInt(),
      cursor.getLong(6)!! == 1L,
      cursor.getDouble(7),
      cursor.getDouble(8),
      database.tasksAdapter.project_idAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10)?.let { database.tasksAdapter.status_idAdapter.decode(it) },
      cursor.getString(11)?.let { database.tasksAdapter.team_idAdapter.decode(it) },
      cursor.getString(12)?.let { database.tasksAdapter.location_idAdapter.decode(it) },
      cursor.getString(13)?.let { database.tasksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(14)!!,
      cursor.getString(15)?.let { database.tasksAdapter.task_type_idAdapter.decode(it) },
      cursor.getLong(16)?.let { database.tasksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.tasksAdapter.updated_atAdapter.decode(it) },
      database.tasksAdapter.device_created_atAdapter.decode(cursor.getLong(18)!!),
      database.tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)?.let { database.tasksAdapter.start_atAdapter.decode(it) },
      cursor.getLong(21)?.let { database.tasksAdapter.end_atAdapter.decode(it) },
      cursor.getLong(22)?.let { database.tasksAdapter.verified_atAdapter.decode(it) },
      cursor.getLong(23)?.let { database.tasksAdapter.fixed_atAdapter.decode(it) },
      cursor.getLong(24)?.let { database.tasksAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Passes the Tasks constructor as the mapper, so its 25 parameters must stay in the same order
   * as the mapper lambda.
   */
  public override fun selectById(id: UUID): Query<Tasks> = selectById(id, ::Tasks)

  /**
   * Returns tasks joined with their status, floorplan, team, owner, location and project details.
   * Columns 0 to 24 are tasks.* in insert column order and 25 to 38 are the joined values; because
   * every join is LEFT OUTER, a missing related row makes its columns null, which is why all
   * joined mapper parameters are nullable. status_is_default and is_task_status_enabled map 1 to
   * true, other numbers to false and null to null.
   */
  fun <T : Any> selectFatTasks(
    project_id: UUID?,
    owner_user_id: Long?,
    verified_at_threshold: DateTime?,
    only_include_active_tasks: Long,
    specific_task_id: UUID?,
    follower_user_id: Long?,
    related_to_task_id: UUID?,
    related_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long,
    mapper: (
      id: UUID,
      name: String?,
      priority: Task.Priority,
      sequence_number: Long?,
      position_x: Int?,
      position_y: Int?,
      is_geo_pinned: Boolean,
      cost_value: Double?,
      man_power_value: Double?,
      project_id: UUID,
      status_id: UUID?,
      team_id: UUID?,
      location_id: UUID?,
      floorplan_id: UUID?,
      owner_user_id: Long,
      task_type_id: UUID?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      start_at: DateTime?,
      end_at: DateTime?,
      verified_at: DateTime?,
      fixed_at: DateTime?,
      deleted_at: DateTime?,
      status_color: String?,
      status_name: String?,
      status_kind: String?,
      status_ordinal: Long?,
      status_required_role: String?,
      status_is_default: Boolean?,
      floorplan_name: String?,
      team_name: String?,
      team_handle: Long?,
      location_name: String?,
      user_first_name: String?,
      user_last_name: String?,
      user_email: String?,
      is_task_status_enabled: Boolean?
    ) -> T
  ): Query<T> = SelectFatTasksQuery(project_id, owner_user_id, verified_at_threshold,
      only_include_active_tasks, specific_task_id, follower_user_id, related_to_task_id,
      related_rfi_id, updated_at, device_updated_at, limit) { cursor ->
    mapper(
      database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      database.tasksAdapter.priorityAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3),
      cursor.getLong(4)?.toInt(),
      cursor.getLong(5)?.toInt(),
      cursor.getLong(6)!! == 1L,
      cursor.getDouble(7),
      cursor.getDouble(8),
      database.tasksAdapter.project_idAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10)?.let { database.tasksAdapter.status_idAdapter.decode(it) },
      cursor.getString(11)?.let { database.tasksAdapter.team_idAdapter.decode(it) },
      cursor.getString(12)?.let { database.tasksAdapter.location_idAdapter.decode(it) },
      cursor.getString(13)?.let { database.tasksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(14)!!,
      cursor.getString(15)?.let { database.tasksAdapter.task_type_idAdapter.decode(it) },
      cursor.getLong(16)?.let { database.tasksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(17)?.let { database.tasksAdapter.updated_atAdapter.decode(it) },
      database.tasksAdapter.device_created_atAdapter.decode(cursor.getLong(18)!!),
      database.tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)?.let { database.tasksAdapter.start_atAdapter.decode(it) },
      cursor.getLong(21)?.let { database.tasksAdapter.end_atAdapter.decode(it) },
      cursor.getLong(22)?.let { database.tasksAdapter.verified_atAdapter.decode(it) },
      cursor.getLong(23)?.let { database.tasksAdapter.fixed_atAdapter.decode(it) },
      cursor.getLong(24)?.let { database.tasksAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getLong(30)?.let { it == 1L },
      cursor.getString(31),
      cursor.getString(32),
      cursor.getLong(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38)?.let { it == 1L }
    )
  }

  /**
   * Uses the SelectFatTasks constructor as the mapper, so its 39 parameters must follow the mapper
   * order above.
   */
  public override fun selectFatTasks(
    project_id: UUID?,
    owner_user_id: Long?,
    verified_at_threshold: DateTime?,
    only_include_active_tasks: Long,
    specific_task_id: UUID?,
    follower_user_id: Long?,
    related_to_task_id: UUID?,
    related_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<SelectFatTasks> = selectFatTasks(project_id, owner_user_id, verified_at_threshold,
      only_include_active_tasks, specific_task_id, follower_user_id, related_to_task_id,
      related_rfi_id, updated_at, device_updated_at, limit, ::SelectFatTasks)

  /**
   * Takes the same filters as selectFatTasks and returns one row holding the number of distinct
   * matching task ids; !! holds because COUNT always yields a value.
   */
  public override fun selectFatTasksCount(
    project_id: UUID?,
    owner_user_id: Long?,
    verified_at_threshold: DateTime?,
    only_include_active_tasks: Long,
    specific_task_id: UUID?,
    follower_user_id: Long?,
    related_to_task_id: UUID?,
    related_rfi_id: UUID?,
    updated_at: DateTime?,
    device_updated_at: DateTime?,
    limit: Long
  ): Query<Long> = SelectFatTasksCountQuery(project_id, owner_user_id, verified_at_threshold,
      only_include_active_tasks, specific_task_id, follower_user_id, related_to_task_id,
      related_rfi_id, updated_at, device_updated_at, limit) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns only the task id column, decoded with idAdapter, for tasks the user is linked to
   * through task_users.
   */
  public override fun selectIdsForWatchedTasksForUserInProject(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    floorplan_id: UUID?,
    user_id: Long
  ): Query<UUID> = SelectIdsForWatchedTasksForUserInProjectQuery(project_id, verified_at_threshold,
      floorplan_id, user_id) { cursor ->
    database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Overwrites every non-key column of the row whose id matches; no matching row means nothing
   * changes, and listeners are still notified.
   */
  public override fun update(
    name: String?,
    priority: Task.Priority,
    sequence_number: Long?,
    position_x: Int?,
    position_y: Int?,
    is_geo_pinned: Boolean,
    cost_value: Double?,
    man_power_value: Double?,
    project_id: UUID,
    status_id: UUID?,
    team_id: UUID?,
    location_id: UUID?,
    floorplan_id: UUID?,
    owner_user_id: Long,
    task_type_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    start_at: DateTime?,
    end_at: DateTime?,
    verified_at: DateTime?,
    fixed_at: DateTime?,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // The SET placeholders come first and the WHERE id placeholder last, so the id is bound at
    // position 25, unlike insert where it is first.
    driver.execute(-585483290, """
        |UPDATE tasks
        |SET
        |    name = ?,
        |    priority = ?,
        |    sequence_number = ?,
        |    position_x = ?,
        |    position_y = ?,
        |    is_geo_pinned = ?,
        |    cost_value = ?,
        |    man_power_value = ?,
        |    project_id = ?,
        |    status_id = ?,
        |    team_id = ?,
        |    location_id = ?,
        |    floorplan_id = ?,
        |    owner_user_id = ?,
        |    task_type_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    start_at = ?,
        |    end_at = ?,
        |    verified_at = ?,
        |    fixed_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 25) {
          // Every index here is one lower than in insert because id moved from the front to the
          // end: name is 1, not 2.
          bindString(1, name)
          bindString(2, database.tasksAdapter.priorityAdapter.encode(priority))
          bindLong(3, sequence_number)
          bindLong(4, position_x?.toLong())
          bindLong(5, position_y?.toLong())
          bindLong(6, if (is_geo_pinned) 1L else 0L)
          bindDouble(7, cost_value)
          bindDouble(8, man_power_value)
          bindString(9, database.tasksAdapter.project_idAdapter.encode(project_id))
          bindString(10, status_id?.let { database.tasksAdapter.status_idAdapter.encode(it) })
          bindString(11, team_id?.let { database.tasksAdapter.team_idAdapter.encode(it) })
          bindString(12, location_id?.let { database.tasksAdapter.location_idAdapter.encode(it) })
          bindString(13, floorplan_id?.let { database.tasksAdapter.floorplan_idAdapter.encode(it) })
          bindLong(14, owner_user_id)
          bindString(15, task_type_id?.let { database.tasksAdapter.task_type_idAdapter.encode(it) })
          bindLong(16, created_at?.let { database.tasksAdapter.created_atAdapter.encode(it) })
          bindLong(17, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(18, database.tasksAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(19, database.tasksAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(20, start_at?.let { database.tasksAdapter.start_atAdapter.encode(it) })
          bindLong(21, end_at?.let { database.tasksAdapter.end_atAdapter.encode(it) })
          bindLong(22, verified_at?.let { database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(23, fixed_at?.let { database.tasksAdapter.fixed_atAdapter.encode(it) })
          bindLong(24, deleted_at?.let { database.tasksAdapter.deleted_atAdapter.encode(it) })
          // id fills the WHERE placeholder, the last of the 25.
          bindString(25, database.tasksAdapter.idAdapter.encode(id))
        }
    // Same listener sets as the other writes, with this statement's own identifier.
    notifyQueries(-585483290) { database.tasksQueries.selectFatTasksCount + database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.tasksQueries.countPinnedActiveWatchedTasksInProjectByActivePlans + database.tasksQueries.selectById + database.tasksQueries.countActiveFatTasksInProjectByActiveTeams + database.tasksQueries.selectIdsForWatchedTasksForUserInProject + database.tasksQueries.selectAll + database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans + database.bubblesQueries.selectFieldsForPhotoLinkToTaskById + database.tasksQueries.selectFatTasks }
  }

  /**
   * Counts a project's live tasks per team, optionally only those a given user follows. The LEFT
   * JOIN on teams means a task whose team row is absent still passes the teams.deleted_at IS NULL
   * test, since the joined column is null.
   */
  internal inner class CountActiveFatTasksInProjectByActiveTeamsQuery<out T : Any>(
    public val project_id: UUID,
    public val verified_at_threshold: DateTime?,
    public val follower_user_id: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countActiveFatTasksInProjectByActiveTeams, mapper) {
    /**
     * The statement text depends on follower_user_id, so it is built per execution and run with a
     * null identifier rather than a cached one.
     */
    public override fun execute(): SqlCursor {
      // A null argument is compared with IS, since "= NULL" never matches
      val queryWrapper = "" +
      "\n    |SELECT tasks.team_id, COUNT(DISTINCT tasks.id) AS count\n" +
      "    |FROM tasks\n" +
      "    |    LEFT OUTER JOIN teams ON tasks.team_id = teams.id\n" +
      "    |    LEFT OUTER JOIN task_users ON task_users.task_id = tasks.id\n" +
      "    |WHERE\n" +
      "    |    tasks.project_id = ? AND\n" +
      "    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND\n" +
      "    |    tasks.deleted_at IS NULL AND\n" +
      "    |    tasks.team_id IS NOT NULL AND\n" +
      "    |    teams.deleted_at IS NULL AND\n" +
      "    |    (? IS NULL OR (task_users.user_id ${ if (follower_user_id == null) "IS" else "=" }" +
      " ? AND task_users.deleted_at IS NULL))\n" +
      "    |GROUP BY tasks.team_id\n    "
      // Five placeholders: project id, the threshold twice and the follower id twice, bound in the
      // order they appear in the text.
      return driver.executeQuery(null, queryWrapper.trimMargin(), 5) {
          bindString(1, database.tasksAdapter.project_idAdapter.encode(project_id))
          // The threshold feeds both `? IS NULL` and `verified_at >= ?`: with null the clause is
          // true for every row, and with a value it keeps unverified tasks plus those verified at
          // or after it; for example threshold 1000 keeps verified_at 1000 and 1500 but drops 900.
          bindLong(2, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(3, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          // With null both placeholders are null, the `? IS NULL` test passes and the follower
          // filter is off; with a value the test fails and only rows whose live task_users link
          // matches pass. COUNT(DISTINCT tasks.id) keeps a task with several followers counted
          // once.
          bindLong(4, follower_user_id)
          bindLong(5, follower_user_id)
        }
    }

    public override fun toString(): String = "Tasks.sq:countActiveFatTasksInProjectByActiveTeams"
  }

  /**
   * Counts bubbles for one task through a fixed statement.
   */
  internal inner class CountBubblesForTaskQuery<out T : Any>(
    public val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countBubblesForTask, mapper) {
    /**
     * The text never changes, so a fixed identifier lets the driver reuse a cached statement.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-502260359,
        """SELECT COUNT(DISTINCT bubbles.id)
    |FROM bubbles
    |WHERE bubbles.task_id = ?""".trimMargin(), 1) {
      // The bubble table's task_id is matched using the task idAdapter encoding, so both tables
      // must store task ids the same way.
      bindString(1, database.tasksAdapter.idAdapter.encode(task_id))
    }

    public override fun toString(): String = "Tasks.sq:countBubblesForTask"
  }

  /**
   * Counts a project's live tasks per floorplan with optional team, owner and follower filters;
   * each optional filter follows the same null switch as the follower filter in the team count.
   */
  internal inner class CountPinnedActiveFatTasksInProjectByActivePlansQuery<out T : Any>(
    public val project_id: UUID,
    public val verified_at_threshold: DateTime?,
    public val team_id: UUID?,
    public val owner_user_id: Long?,
    public val follower_user_id: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPinnedActiveFatTasksInProjectByActivePlans, mapper) {
    /**
     * Three comparisons switch between IS and =, so the text varies per instance and is built on
     * every execute.
     */
    public override fun execute(): SqlCursor {
      val queryWrapper = "" +
      "\n    |SELECT tasks.floorplan_id, COUNT(DISTINCT tasks.id) AS count\n" +
      "    |FROM tasks\n" +
      "    |    LEFT OUTER JOIN floorplans ON tasks.floorplan_id = floorplans.id\n" +
      "    |    LEFT OUTER JOIN task_users ON task_users.task_id = tasks.id\n" +
      "    |WHERE\n" +
      "    |    tasks.project_id = ? AND\n" +
      "    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND\n" +
      "    |    tasks.deleted_at IS NULL AND\n" +
      "    |    tasks.floorplan_id IS NOT NULL AND\n" +
      "    |    floorplans.deleted_at IS NULL AND\n" +
      "    |    (? IS NULL OR tasks.team_id ${ if (team_id == null) "IS" else "=" } ?) AND\n" +
      "    |    (? IS NULL OR tasks.owner_user_id ${ if (owner_user_id == null) "IS" else "=" } " +
      "?) AND\n    |    (? IS NULL OR (task_users.user_id ${ if (follower_user_id == null) "IS" else "=" }" +
      " ? AND task_users.deleted_at IS NULL))\n" +
      "    |GROUP BY tasks.floorplan_id\n    "
      // Nine placeholders: project id, then each optional value (threshold, team, owner, follower)
      // bound twice, the first copy for its `? IS NULL` test and the second for its comparison.
      return driver.executeQuery(null, queryWrapper.trimMargin(), 9) {
          bindString(1, database.tasksAdapter.project_idAdapter.encode(project_id))
          bindLong(2, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(3, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          // With team_id null both copies are null and the team filter passes every row; with a
          // value only tasks of that team pass. Owner and follower follow the same pattern below.
          bindString(4, team_id?.let { database.tasksAdapter.team_idAdapter.encode(it) })
          bindString(5, team_id?.let { database.tasksAdapter.team_idAdapter.encode(it) })
          bindLong(6, owner_user_id)
          bindLong(7, owner_user_id)
          bindLong(8, follower_user_id)
          bindLong(9, follower_user_id)
        }
    }

    public override fun toString(): String = "Tasks.sq:countPinnedActiveFatTasksInProjectByActivePlans"
  }

  /**
   * Counts, per floorplan, live tasks in a project that the given user follows through a live
   * task_users row; user_id is required, so the inner join always restricts by it.
   */
  internal inner class CountPinnedActiveWatchedTasksInProjectByActivePlansQuery<out T : Any>(
    public val project_id: UUID,
    public val verified_at_threshold: DateTime?,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPinnedActiveWatchedTasksInProjectByActivePlans, mapper) {
    /**
     * The text has no nullness-dependent parts, so a fixed identifier allows statement caching.
     * COUNT(DISTINCT tasks.id) keeps a task counted once even if the user has several link rows
     * for it.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1255458935,
        """
    |SELECT tasks.floorplan_id, COUNT(DISTINCT tasks.id) AS count
    |FROM tasks
    |    INNER JOIN task_users ON tasks.id = task_users.task_id
    |WHERE
    |    tasks.project_id = ? AND
    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND
    |    tasks.deleted_at IS NULL AND
    |    tasks.floorplan_id IS NOT NULL AND
    |    task_users.user_id = ? AND
    |    task_users.deleted_at IS NULL
    |GROUP BY tasks.floorplan_id
    """.trimMargin(), 4) {
      // Four placeholders: project id, the threshold twice and the user id.
      bindString(1, database.tasksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, verified_at_threshold?.let { database.tasksAdapter.verified_atAdapter.encode(it) })
      bindLong(3, verified_at_threshold?.let { database.tasksAdapter.verified_atAdapter.encode(it) })
      bindLong(4, user_id)
    }

    public override fun toString(): String = "Tasks.sq:countPinnedActiveWatchedTasksInProjectByActivePlans"
  }

  /**
   * Looks up a task by id; it yields zero rows or one row, assuming id is the table key.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns columns in table order, which the selectById mapper reads by position 0 to
     * 24.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1153608821, """
    |SELECT *
    |FROM tasks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.tasksAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "Tasks.sq:selectById"
  }

  /**
   * Runs the count over the same joins and filters as SelectFatTasksQuery; the two SQL texts must
   * be changed together or counts and lists will disagree.
   */
  internal inner class SelectFatTasksCountQuery<out T : Any>(
    public val project_id: UUID?,
    public val owner_user_id: Long?,
    public val verified_at_threshold: DateTime?,
    public val only_include_active_tasks: Long,
    public val specific_task_id: UUID?,
    public val follower_user_id: Long?,
    public val related_to_task_id: UUID?,
    public val related_rfi_id: UUID?,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatTasksCount, mapper) {
    /**
     * Eight comparisons switch between IS and = by nullness, so the text is assembled on every
     * execute. The `? = 0 OR tasks.deleted_at IS NULL` test includes deleted tasks when
     * only_include_active_tasks is 0 and excludes them for any other value.
     */
    public override fun execute(): SqlCursor {
      val queryWrapper = "" +
      "\n    |SELECT COUNT(DISTINCT tasks.id)\n" +
      "    |FROM tasks\n" +
      "    |    LEFT OUTER JOIN statuses ON statuses.id = tasks.status_id\n" +
      "    |    LEFT OUTER JOIN floorplans ON floorplans.id = tasks.floorplan_id\n" +
      "    |    LEFT OUTER JOIN teams ON teams.id = tasks.team_id\n" +
      "    |    LEFT OUTER JOIN user ON user.id = tasks.owner_user_id\n" +
      "    |    LEFT OUTER JOIN location ON location.id = tasks.location_id\n" +
      "    |    LEFT OUTER JOIN projects ON projects.id = tasks.project_id\n" +
      "    |    LEFT OUTER JOIN task_users ON task_users.task_id = tasks.id\n" +
      "    |WHERE\n" +
      "    |    (? IS NULL OR tasks.project_id ${ if (project_id == null) "IS" else "=" } ?) AND\n" +
      "    |    (? IS NULL OR tasks.owner_user_id ${ if (owner_user_id == null) "IS" else "=" } ?)" +
      " AND\n" +
      "    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND\n" +
      "    |    (? = 0 OR tasks.deleted_at IS NULL) AND\n" +
      "    |    (? IS NULL OR tasks.id ${ if (specific_task_id == null) "IS" else "=" } ?) AND\n" +
      "    |    (? IS NULL OR (task_users.user_id ${ if (follower_user_id == null) "IS" else "=" }" +
      " ? AND task_users.deleted_at IS NULL)) AND\n" +
      "    |    (\n" +
      "    |        ? IS NULL OR\n" +
      "    |        tasks.id IN (SELECT task_1_id FROM task_relations WHERE task_2_id ${ if (related_to_task_id == null) "IS" else "=" } ? AND deleted_at IS NULL) OR\n" +
      "    |        tasks.id IN (SELECT task_2_id FROM task_relations WHERE task_1_id ${ if (related_to_task_id == null) "IS" else "=" } ? AND deleted_at IS NULL)\n" +
      "    |    ) AND\n" +
      "    |    (\n" +
      "    |        ? IS NULL OR (\n" +
      "    |         tasks.id IN (SELECT rfi_tasks.task_id FROM rfi_tasks WHERE rfi_id ${ if (related_rfi_id == null) "IS" else "=" } ? AND rfi_tasks.deleted_at IS NULL)\n" +
      "    |         )\n" +
      "    |     ) AND\n" +
      "    |    (\n" +
      "    |        (? IS NULL OR tasks.updated_at >= ?) OR\n" +
      "    |        (? IS NULL OR tasks.device_updated_at >= ?)\n" +
      "    |    )\n" +
      "    |LIMIT ?\n    "
      // Twenty-one placeholders: project 2, owner 2, threshold 2, active flag 1, specific task 2,
      // follower 2, related task 3, RFI 2, updated_at 2, device_updated_at 2 and limit 1, in text
      // order.
      return driver.executeQuery(null, queryWrapper.trimMargin(), 21) {
          // Each pair binds the same encoded value, so for a null argument both copies are null
          // and the clause's `? IS NULL` branch accepts every row.
          bindString(1, project_id?.let { database.tasksAdapter.project_idAdapter.encode(it) })
          bindString(2, project_id?.let { database.tasksAdapter.project_idAdapter.encode(it) })
          bindLong(3, owner_user_id)
          bindLong(4, owner_user_id)
          // Threshold pair: null keeps all tasks; a value keeps unverified tasks and those with
          // verified_at at or after it.
          bindLong(5, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(6, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          // Bound to the `? = 0` test; 0 keeps deleted tasks, any other number keeps only rows
          // with deleted_at null.
          bindLong(7, only_include_active_tasks)
          bindString(8, specific_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(9, specific_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindLong(10, follower_user_id)
          bindLong(11, follower_user_id)
          // Three copies are needed: one for the null switch and one for each direction of the
          // relation, since a task can sit in either task_1_id or task_2_id.
          bindString(12, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(13, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(14, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          // The RFI id is encoded with the task idAdapter before matching rfi_tasks.rfi_id.
          bindString(15, related_rfi_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(16, related_rfi_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          // The two timestamp pairs are joined by OR in the SQL, so a row passes when either half
          // passes, and a half whose argument is null counts as passed.
          bindLong(17, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(18, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(19, device_updated_at?.let {
              database.tasksAdapter.device_updated_atAdapter.encode(it) })
          bindLong(20, device_updated_at?.let {
              database.tasksAdapter.device_updated_atAdapter.encode(it) })
          // LIMIT applies to the single count row, not to the tasks being counted.
          bindLong(21, limit)
        }
    }

    public override fun toString(): String = "Tasks.sq:selectFatTasksCount"
  }

  /**
   * Lists tasks with their joined details under the optional filters also used by
   * SelectFatTasksCountQuery.
   */
  internal inner class SelectFatTasksQuery<out T : Any>(
    public val project_id: UUID?,
    public val owner_user_id: Long?,
    public val verified_at_threshold: DateTime?,
    public val only_include_active_tasks: Long,
    public val specific_task_id: UUID?,
    public val follower_user_id: Long?,
    public val related_to_task_id: UUID?,
    public val related_rfi_id: UUID?,
    public val updated_at: DateTime?,
    public val device_updated_at: DateTime?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatTasks, mapper) {
    /**
     * SELECT DISTINCT collapses the duplicate rows produced when a task has several task_users
     * rows and the joined values are otherwise equal; the text is rebuilt each time because eight
     * comparisons switch between IS and =.
     */
    public override fun execute(): SqlCursor {
      val queryWrapper = "" +
      "\n    |SELECT DISTINCT tasks.*,\n" +
      "    |    statuses.color AS status_color,\n" +
      "    |    statuses.name AS status_name,\n" +
      "    |    statuses.kind AS status_kind,\n" +
      "    |    statuses.ordinal AS status_ordinal,\n" +
      "    |    statuses.required_role AS status_required_role,\n" +
      "    |    statuses.is_default AS status_is_default,\n" +
      "    |    floorplans.name AS floorplan_name,\n" +
      "    |    teams.name AS team_name,\n" +
      "    |    teams.handle AS team_handle,\n" +
      "    |    location.name AS location_name,\n" +
      "    |    user.first_name AS user_first_name,\n" +
      "    |    user.last_name AS user_last_name,\n" +
      "    |    user.email AS user_email,\n" +
      "    |    projects.is_task_status_enabled AS is_task_status_enabled\n" +
      "    |\n" +
      "    |FROM tasks\n" +
      "    |    LEFT OUTER JOIN statuses ON statuses.id = tasks.status_id\n" +
      "    |    LEFT OUTER JOIN floorplans ON floorplans.id = tasks.floorplan_id\n" +
      "    |    LEFT OUTER JOIN teams ON teams.id = tasks.team_id\n" +
      "    |    LEFT OUTER JOIN user ON user.id = tasks.owner_user_id\n" +
      "    |    LEFT OUTER JOIN location ON location.id = tasks.location_id\n" +
      "    |    LEFT OUTER JOIN projects ON projects.id = tasks.project_id\n" +
      "    |    LEFT OUTER JOIN task_users ON task_users.task_id = tasks.id\n" +
      "    |WHERE\n" +
      "    |    (? IS NULL OR tasks.project_id ${ if (project_id == null) "IS" else "=" } ?) AND\n" +
      "    |    (? IS NULL OR tasks.owner_user_id ${ if (owner_user_id == null) "IS" else "=" } ?)" +
      " AND\n" +
      "    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND\n" +
      "    |    (? = 0 OR tasks.deleted_at IS NULL) AND\n" +
      "    |    (? IS NULL OR tasks.id ${ if (specific_task_id == null) "IS" else "=" } ?) AND\n" +
      "    |    (? IS NULL OR (task_users.user_id ${ if (follower_user_id == null) "IS" else "=" }" +
      " ? AND task_users.deleted_at IS NULL)) AND\n" +
      "    |    (\n" +
      "    |        ? IS NULL OR\n" +
      "    |        tasks.id IN (SELECT task_1_id FROM task_relations WHERE task_2_id ${ if (related_to_task_id == null) "IS" else "=" } ? AND deleted_at IS NULL) OR\n" +
      "    |        tasks.id IN (SELECT task_2_id FROM task_relations WHERE task_1_id ${ if (related_to_task_id == null) "IS" else "=" } ? AND deleted_at IS NULL)\n" +
      "    |    ) AND\n" +
      "    |    (\n" +
      "    |        ? IS NULL OR (\n" +
      "    |         tasks.id IN (SELECT rfi_tasks.task_id FROM rfi_tasks WHERE rfi_id ${ if (related_rfi_id == null) "IS" else "=" } ? AND rfi_tasks.deleted_at IS NULL)\n" +
      "    |         )\n" +
      "    |     ) AND\n" +
      "    |    (\n" +
      "    |        (? IS NULL OR tasks.updated_at >= ?) OR\n" +
      "    |        (? IS NULL OR tasks.device_updated_at >= ?)\n" +
      "    |    )\n" +
      "    |LIMIT ?\n    "
      // Binding order and count match SelectFatTasksCountQuery exactly, 21 placeholders; with
      // limit 50 at most 50 distinct rows come back.
      return driver.executeQuery(null, queryWrapper.trimMargin(), 21) {
          bindString(1, project_id?.let { database.tasksAdapter.project_idAdapter.encode(it) })
          bindString(2, project_id?.let { database.tasksAdapter.project_idAdapter.encode(it) })
          bindLong(3, owner_user_id)
          bindLong(4, owner_user_id)
          bindLong(5, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(6, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(7, only_include_active_tasks)
          bindString(8, specific_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(9, specific_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindLong(10, follower_user_id)
          bindLong(11, follower_user_id)
          bindString(12, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(13, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(14, related_to_task_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(15, related_rfi_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindString(16, related_rfi_id?.let { database.tasksAdapter.idAdapter.encode(it) })
          bindLong(17, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(18, updated_at?.let { database.tasksAdapter.updated_atAdapter.encode(it) })
          bindLong(19, device_updated_at?.let {
              database.tasksAdapter.device_updated_atAdapter.encode(it) })
          bindLong(20, device_updated_at?.let {
              database.tasksAdapter.device_updated_atAdapter.encode(it) })
          bindLong(21, limit)
        }
    }

    public override fun toString(): String = "Tasks.sq:selectFatTasks"
  }

  /**
   * Lists ids of live tasks in a project linked to the user, optionally limited to one floorplan.
   */
  internal inner class SelectIdsForWatchedTasksForUserInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val verified_at_threshold: DateTime?,
    public val floorplan_id: UUID?,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectIdsForWatchedTasksForUserInProject, mapper) {
    /**
     * The floorplan comparison switches between IS and =, so the text is built per execute.
     */
    public override fun execute(): SqlCursor {
      val queryWrapper = "" +
      "\n    |SELECT tasks.id\n" +
      "    |FROM tasks\n" +
      "    |    INNER JOIN task_users ON task_users.task_id = tasks.id\n" +
      "    |WHERE\n" +
      "    |    tasks.project_id = ? AND\n" +
      "    |    tasks.deleted_at IS NULL AND\n" +
      "    |    (? IS NULL OR tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND\n" +
      "    |    (? IS NULL OR tasks.floorplan_id ${ if (floorplan_id == null) "IS" else "=" } ?) AND\n" +
      "    |    task_users.user_id = ? AND\n" +
      "    |    task_users.deleted_at IS NULL\n    "
      // Six placeholders: project id, threshold twice, floorplan id twice and the user id.
      return driver.executeQuery(null, queryWrapper.trimMargin(), 6) {
          bindString(1, database.tasksAdapter.project_idAdapter.encode(project_id))
          bindLong(2, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          bindLong(3, verified_at_threshold?.let {
              database.tasksAdapter.verified_atAdapter.encode(it) })
          // With floorplan_id null both copies are null and every floorplan passes; with a value
          // only tasks on that floorplan pass.
          bindString(4, floorplan_id?.let { database.tasksAdapter.floorplan_idAdapter.encode(it) })
          bindString(5, floorplan_id?.let { database.tasksAdapter.floorplan_idAdapter.encode(it) })
          bindLong(6, user_id)
        }
    }

    public override fun toString(): String = "Tasks.sq:selectIdsForWatchedTasksForUserInProject"
  }

  /**
   * Binds a collection of task ids to a statement's placeholders, encoding each with idAdapter
   * taken from the given TasksQueriesImpl.
   */
  internal class DeleteByIdsBinder(
    private val ids: Collection<UUID>,
    private val impl: TasksQueriesImpl
  ) : Function1<SqlPreparedStatement, Unit> {
    /**
     * Index i in iteration order fills placeholder i + 1, so the statement needs exactly ids.size
     * placeholders, as createArguments produces.
     */
    override fun invoke(stmt: SqlPreparedStatement) {
      // Statement parameters are 1-based
      ids.forEachIndexed { index, element ->
        stmt.bindString(index + 1, impl.database.tasksAdapter.idAdapter.encode(element))
      }
    }
  }

  /**
   * Decodes a full task row into 25 values and hands them to a FunctionN mapper as varargs.
   */
  internal class SelectByIdCursorMapper(
    private val mapper: FunctionN<Any>,
    private val impl: TasksQueriesImpl
  ) : Function1<SqlCursor, Any> {
    /**
     * Reads the same positions with the same null rules as the selectById lambda; the two must
     * stay in step if columns change.
     */
    override fun invoke(cursor: SqlCursor): Any = mapper(
      impl.database.tasksAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      impl.database.tasksAdapter.priorityAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3),
      cursor.getLong(4)?.toInt(),
      cursor.getLong(5)?.toInt(),
      // Boolean column stored as 0/1
      cursor.getLong(6)!! == 1L,
      cursor.getDouble(7),
      cursor.getDouble(8),
      impl.database.tasksAdapter.project_idAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10)?.let { impl.database.tasksAdapter.status_idAdapter.decode(it) },
      cursor.getString(11)?.let { impl.database.tasksAdapter.team_idAdapter.decode(it) },
      cursor.getString(12)?.let { impl.database.tasksAdapter.location_idAdapter.decode(it) },
      cursor.getString(13)?.let { impl.database.tasksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getLong(14)!!,
      cursor.getString(15)?.let { impl.database.tasksAdapter.task_type_idAdapter.decode(it) },
      cursor.getLong(16)?.let { impl.database.tasksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(17)?.let { impl.database.tasksAdapter.updated_atAdapter.decode(it) },
      impl.database.tasksAdapter.device_created_atAdapter.decode(cursor.getLong(18)!!),
      impl.database.tasksAdapter.device_updated_atAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)?.let { impl.database.tasksAdapter.start_atAdapter.decode(it) },
      cursor.getLong(21)?.let { impl.database.tasksAdapter.end_atAdapter.decode(it) },
      cursor.getLong(22)?.let { impl.database.tasksAdapter.verified_atAdapter.decode(it) },
      cursor.getLong(23)?.let { impl.database.tasksAdapter.fixed_atAdapter.decode(it) },
      cursor.getLong(24)?.let { impl.database.tasksAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Builds Tasks from the 25 values produced by SelectByIdCursorMapper.
   */
  internal object SelectByIdRowCreator : FunctionN<Tasks> {
    /**
     * Reports 25 parameters, matching the Tasks constructor and the number of values the cursor
     * mapper passes.
     */
    override val arity: Int
      get() = 25

    /**
     * Casts each value back to its declared type by position; a value of another type throws
     * ClassCastException.
     */
    override fun invoke(vararg _columnValues: Any?): Tasks {
      // A call with any count other than 25 fails here with IllegalArgumentException before any
      // cast.
      require(_columnValues.size == 25) { "Expected 25 arguments" }
      // The Int? casts at 4 and 5 hold because the cursor mapper already narrowed those columns
      // with toInt, and the Boolean at 6 because it compared the stored long with 1L.
      return Tasks(
        _columnValues[0] as UUID,
        _columnValues[1] as String?,
        _columnValues[2] as Task.Priority,
        _columnValues[3] as Long?,
        _columnValues[4] as Int?,
        _columnValues[5] as Int?,
        _columnValues[6] as Boolean,
        _columnValues[7] as Double?,
        _columnValues[8] as Double?,
        _columnValues[9] as UUID,
        _columnValues[10] as UUID?,
        _columnValues[11] as UUID?,
        _columnValues[12] as UUID?,
        _columnValues[13] as UUID?,
        _columnValues[14] as Long,
        _columnValues[15] as UUID?,
        _columnValues[16] as DateTime?,
        _columnValues[17] as DateTime?,
        _columnValues[18] as DateTime,
        _columnValues[19] as DateTime,
        _columnValues[20] as DateTime?,
        _columnValues[21] as DateTime?,
        _columnValues[22] as DateTime?,
        _columnValues[23] as DateTime?,
        _columnValues[24] as DateTime?
      )
    }
  }
}
