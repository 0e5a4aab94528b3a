/*
 * TasksQueries declares the reads, writes and deletes for the tasks table, with whole rows
 * returned as Tasks and the counts and summaries returned as their own result types or as plain
 * Long and UUID values. Because it extends Transacter, callers can group several of these calls,
 * for example a deleteByProjectId followed by inserts, in one transaction. The write methods take
 * columns in the same order as the Tasks properties.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Task
import org.joda.time.DateTime
import java.util.UUID

interface TasksQueries : Transacter {
  /**
   * The count results come back as their own row types rather than a Long, so each query can
   * return several columns.
   */
  fun countActiveFatTasksInProjectByActiveTeams(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    follower_user_id: Long?
  ): Query<CountActiveFatTasksInProjectByActiveTeams>

  fun countPinnedActiveFatTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    team_id: UUID?,
    owner_user_id: Long?,
    follower_user_id: Long?
  ): Query<CountPinnedActiveFatTasksInProjectByActivePlans>

  fun countPinnedActiveWatchedTasksInProjectByActivePlans(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    user_id: Long
  ): Query<CountPinnedActiveWatchedTasksInProjectByActivePlans>

  /**
   * The only_include_active_tasks flag is passed as a Long, and limit is also required, so callers
   * must always supply a value for both.
   */
  fun selectFatTasks(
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
  ): Query<SelectFatTasks>

  /**
   * Takes exactly the same parameters, in the same order, as selectFatTasks, but returns a single
   * Long instead of rows, so a caller can pass the same arguments to both.
   */
  fun selectFatTasksCount(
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
  ): Query<Long>

  /**
   * Returns task ids only, and unlike the fat-task queries it requires user_id.
   */
  fun selectIdsForWatchedTasksForUserInProject(
    project_id: UUID,
    verified_at_threshold: DateTime?,
    floorplan_id: UUID?,
    user_id: Long
  ): Query<UUID>

  fun countBubblesForTask(task_id: UUID): Query<Long>

  fun selectById(id: UUID): Query<Tasks>

  /**
   * The argument order matches the Tasks constructor, so a Tasks value can be passed through field
   * by field.
   */
  fun insert(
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
  )

  fun insertOrReplace(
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
  )

  /**
   * Takes every column except id in Tasks order, with id last, where it selects the row to change.
   */
  fun update(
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
  )

  /**
   * Takes a whole collection of ids, so several tasks can be removed in one call.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()
}
