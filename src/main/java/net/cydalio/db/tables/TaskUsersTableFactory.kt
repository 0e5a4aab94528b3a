/*
 * Each invocation returns a fresh TaskUsersTable wrapping the database's task user queries object.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskUsersTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskUsersTable {
  override fun invoke(): TaskUsersTable {
    return TaskUsersTable(sqlDelightDatabase.taskUsersQueries)
  }
}
