/*
 * Creates a TaskFiltersTable over the database's task filter queries each time it is invoked.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskFilterTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskFiltersTable {
  override fun invoke(): TaskFiltersTable {
    return TaskFiltersTable(sqlDelightDatabase.taskFiltersQueries)
  }
}
