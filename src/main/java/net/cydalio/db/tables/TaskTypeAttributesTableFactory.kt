/*
 * Acts as a no-argument factory that returns a fresh TaskTypeAttributesTable over the database's
 * task type attribute queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskTypeAttributesTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskTypeAttributesTable {
  override fun invoke(): TaskTypeAttributesTable {
    return TaskTypeAttributesTable(sqlDelightDatabase.taskTypeAttributesQueries)
  }
}
