/*
 * Acts as a no-argument function that builds a UserNotificationsTable from the database's
 * userNotificationsQueries together with a UserNotificationsModelMapper supplied at construction.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase
import net.cydalio.db.tables.sqlDelight.dbModelMappers.UserNotificationsModelMapper

internal class UserNotificationsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
    private val userNotificationsModelMapper: UserNotificationsModelMapper
) : Function0<UserNotificationsTable> {
    /**
     * Each call creates a new table, but every table from this factory shares the one mapper
     * instance held here.
     */
    override fun invoke(): UserNotificationsTable {
        return UserNotificationsTable(
            this.sqlDelightDatabase.userNotificationsQueries,
            this.userNotificationsModelMapper
        )
    }
}
