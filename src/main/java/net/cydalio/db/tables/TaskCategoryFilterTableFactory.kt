/*
 * Builds a fresh TaskCategoryFilterTable on each call, wrapping the database's task category
 * filter queries object.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskCategoryFilterTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskCategoryFilterTable {
  override fun invoke(): TaskCategoryFilterTable {
    return TaskCategoryFilterTable(sqlDelightDatabase.taskCategoryFilterQueries)
  }
}
