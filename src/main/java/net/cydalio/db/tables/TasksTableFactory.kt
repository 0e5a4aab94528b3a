/*
 * Returns a new TasksTable over the database's task queries each time it is invoked.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TasksTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TasksTable {
  override fun invoke(): TasksTable {
    return TasksTable(sqlDelightDatabase.tasksQueries)
  }
}
