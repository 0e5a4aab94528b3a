/*
 * Acts as a no-argument function that builds a TaskCheckItemsTable around the database's
 * taskCheckItemsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TaskCheckItemsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TaskCheckItemsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): TaskCheckItemsTable {
        return TaskCheckItemsTable(this.sqlDelightDatabase.taskCheckItemsQueries)
    }
}
