/*
 * Builds a new UserNotificationsTable on each invocation and hands it the database's user
 * notification queries along with the injected mapper, so every table it creates shares that one
 * mapper instance.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.tables.dbModelMappers.UserNotificationsModelMapper

internal class UserNotificationsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase,
  private val userNotificationsModelMapper: UserNotificationsModelMapper
) : () -> UserNotificationsTable {
  override fun invoke(): UserNotificationsTable {
    return UserNotificationsTable(
      sqlDelightDatabase.userNotificationsQueries, userNotificationsModelMapper
    )
  }
}
