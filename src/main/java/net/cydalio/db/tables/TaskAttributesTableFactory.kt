/*
 * Acts as a factory function that returns a new TaskAttributesTable over the database's task
 * attribute queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskAttributesTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskAttributesTable {
  override fun invoke(): TaskAttributesTable {
    return TaskAttributesTable(sqlDelightDatabase.taskAttributesQueries)
  }
}
