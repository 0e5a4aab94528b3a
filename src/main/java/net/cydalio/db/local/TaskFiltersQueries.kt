/*
 * Saves task filters keyed by project and user. A row holds the task type, grouping and time
 * filter choices plus a UTC date range, and reads and deletes find rows by the project and user
 * pair rather than by id.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy
import java.util.UUID

interface TaskFiltersQueries : Transacter {
  fun selectByProjectUser(project_id: UUID, user_id: Long): Query<Task_filters>

  fun deleteByProjectUser(project_id: UUID, user_id: Long)

  /**
   * The date bounds travel as Long values rather than DateTime, so callers convert them to and
   * from epoch numbers themselves.
   */
  fun insert(
    id: UUID,
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    project_id: UUID,
    user_id: Long
  )

  fun insertOrReplace(
    id: UUID,
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    project_id: UUID,
    user_id: Long
  )

  /**
   * Takes id, project_id and user_id as its last three arguments, after the filter values, so all
   * three must be supplied even though reads and deletes take only project and user.
   */
  fun update(
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    id: UUID,
    project_id: UUID,
    user_id: Long
  )
}
