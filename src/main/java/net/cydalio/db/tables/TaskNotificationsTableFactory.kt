/*
 * Serves as a factory function returning a new TaskNotificationsTable backed by the task
 * notification queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskNotificationsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskNotificationsTable {
  override fun invoke(): TaskNotificationsTable {
    return TaskNotificationsTable(sqlDelightDatabase.taskNotificationsQueries)
  }
}
