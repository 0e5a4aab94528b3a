/*
 * Acts as a no-argument function that builds a UserTable around the database's userQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class UserTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<UserTable> {
    /**
     * Each call returns a newly constructed table.
     */
    override fun invoke(): UserTable {
        return UserTable(this.sqlDelightDatabase.userQueries)
    }
}
