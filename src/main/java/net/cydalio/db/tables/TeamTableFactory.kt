/*
 * Builds a fresh TeamTable on each call, backed by the database's team queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class TeamTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> TeamTable {
  override fun invoke(): TeamTable {
    return TeamTable(sqlDelightDatabase.teamsQueries)
  }
}
