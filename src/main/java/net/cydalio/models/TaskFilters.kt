/*
 * Holds one user's saved task filter settings for a project, identified by a UUID through Model.
 */
package net.cydalio.models

import java.util.UUID

/**
 * Categories and teams default to empty sets, while grouping, the time filter and both date bounds
 * may be null.
 */
data class TaskFilters(
  override val id: UUID,
  val projectId: UUID,
  val userId: Long,
  val taskType: TaskTypeFilter,
  val groupBy: GroupBy?,
  val timeFilterBy: TimeFilterBy?,
  val timeFilter: TimeFilter?,
  val dateFromUtc: Long?,
  val dateToUtc: Long?,
  val categories: Set<UUID> = emptySet(),
  val teamIds: Set<UUID> = emptySet()
) : Model<UUID>
