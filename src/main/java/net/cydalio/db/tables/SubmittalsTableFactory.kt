/*
 * Builds a new SubmittalsTable on each invocation, backed by the database's submittals queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class SubmittalsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> SubmittalsTable {
  override fun invoke(): SubmittalsTable {
    return SubmittalsTable(sqlDelightDatabase.submittalsQueries)
  }
}
