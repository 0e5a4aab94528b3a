/*
 * Each invocation creates a new TaskCheckItemsTable that wraps the database's task check item
 * queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskCheckItemsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskCheckItemsTable {
  override fun invoke(): TaskCheckItemsTable {
    return TaskCheckItemsTable(sqlDelightDatabase.taskCheckItemsQueries)
  }
}
