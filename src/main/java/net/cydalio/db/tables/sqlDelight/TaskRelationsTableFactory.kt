/*
 * Acts as a no-argument function that builds a TaskRelationsTable around the database's
 * taskRelationsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TaskRelationsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TaskRelationsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): TaskRelationsTable {
        return TaskRelationsTable(this.sqlDelightDatabase.taskRelationsQueries)
    }
}
