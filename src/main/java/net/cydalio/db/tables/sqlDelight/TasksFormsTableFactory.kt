/*
 * Acts as a no-argument function that builds a TaskFormsTable around the database's
 * tasksFormsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TasksFormsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TaskFormsTable> {
    /**
     * Each invocation constructs a fresh table object, never cached.
     */
    override fun invoke(): TaskFormsTable {
        return TaskFormsTable(this.sqlDelightDatabase.tasksFormsQueries)
    }
}
