/*
 * Acts as a no-argument function that builds a TaskNotificationsTable around the database's
 * taskNotificationsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TaskNotificationsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TaskNotificationsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): TaskNotificationsTable {
        return TaskNotificationsTable(this.sqlDelightDatabase.taskNotificationsQueries)
    }
}
