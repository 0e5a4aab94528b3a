/*
 * Builds a new TaskTypesTable on each invocation from the database's task type queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskTypesTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskTypesTable {
  override fun invoke(): TaskTypesTable {
    return TaskTypesTable(sqlDelightDatabase.taskTypesQueries)
  }
}
