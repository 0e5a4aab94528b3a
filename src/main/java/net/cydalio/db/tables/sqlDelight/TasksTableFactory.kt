/*
 * Acts as a no-argument function that builds a TasksTable around the database's tasksQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TasksTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TasksTable> {
    /**
     * Each call returns a newly constructed table.
     */
    override fun invoke(): TasksTable {
        return TasksTable(this.sqlDelightDatabase.tasksQueries)
    }
}
