/*
 * Acts as a no-argument function that builds a TaskUsersTable around the database's
 * taskUsersQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TaskUsersTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TaskUsersTable> {
    /**
     * Each invocation constructs a fresh table object, never cached.
     */
    override fun invoke(): TaskUsersTable {
        return TaskUsersTable(this.sqlDelightDatabase.taskUsersQueries)
    }
}
