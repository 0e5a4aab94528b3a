/*
 * Creates a TaskFormsTable on each call, passing it the database's tasksFormsQueries object.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TasksFormsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskFormsTable {
  override fun invoke(): TaskFormsTable {
    return TaskFormsTable(sqlDelightDatabase.tasksFormsQueries)
  }
}
