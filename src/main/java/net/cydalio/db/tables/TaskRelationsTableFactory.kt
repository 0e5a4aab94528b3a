/*
 * Each call builds a new TaskRelationsTable wrapping the database's task relation queries for its
 * reads and writes.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TaskRelationsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TaskRelationsTable {
  override fun invoke(): TaskRelationsTable {
    return TaskRelationsTable(sqlDelightDatabase.taskRelationsQueries)
  }
}
