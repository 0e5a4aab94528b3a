/*
 * Creates a new UserTable on each call, backed by the database's user queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class UserTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> UserTable {
  override fun invoke(): UserTable {
    return UserTable(sqlDelightDatabase.userQueries)
  }
}
