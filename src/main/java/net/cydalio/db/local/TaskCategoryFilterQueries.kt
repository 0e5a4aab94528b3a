/*
 * Stores a task filter's category choices as rows of task_filter_id and a nullable category_id.
 * The rows are read and deleted per filter id and written one row at a time.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface TaskCategoryFilterQueries : Transacter {
  fun selectByTaskFilterId(task_filter_id: UUID): Query<Task_category_filter>

  fun deleteByTaskFilterId(task_filter_id: UUID)

  fun insert(task_filter_id: UUID, category_id: UUID?)

  fun insertOrReplace(task_filter_id: UUID, category_id: UUID?)
}
