/*
 * Holds one stored task filter row as an immutable value. Adapter bundles the converters that map
 * UUIDs and the filter enums to text columns, while the date bounds and user_id are already Long
 * and get none.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy

data class Task_filters (
  val id: UUID,
  val task_type: TaskTypeFilter,
  val group_by: GroupBy?,
  val time_filter_by: TimeFilterBy?,
  val time_filter: TimeFilter?,
  val date_from_utc: Long?,
  val date_to_utc: Long?,
  val project_id: UUID,
  val user_id: Long
) {
  /**
   * trimMargin drops everything up to each leading pipe, leaving the header line followed by one
   * indented field per line.
   */
  override fun toString(): String = """
  |Task_filters [
  |  id: $id
  |  task_type: $task_type
  |  group_by: $group_by
  |  time_filter_by: $time_filter_by
  |  time_filter: $time_filter
  |  date_from_utc: $date_from_utc
  |  date_to_utc: $date_to_utc
  |  project_id: $project_id
  |  user_id: $user_id
  |]
  """.trimMargin()

  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val task_typeAdapter: ColumnAdapter<TaskTypeFilter, String>,
    val group_byAdapter: ColumnAdapter<GroupBy, String>,
    val time_filter_byAdapter: ColumnAdapter<TimeFilterBy, String>,
    val time_filterAdapter: ColumnAdapter<TimeFilter, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>
  )
}
