/*
 * Acts as a no-argument function that builds a TemplateChecklistsTable around the database's
 * templateChecklistsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TemplateChecklistsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TemplateChecklistsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): TemplateChecklistsTable {
        return TemplateChecklistsTable(this.sqlDelightDatabase.templateChecklistsQueries)
    }
}
