/*
 * Acts as a no-argument function that builds a TemplateCheckItemsTable around the database's
 * templateCheckItemsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TemplateCheckItemsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TemplateCheckItemsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): TemplateCheckItemsTable {
        return TemplateCheckItemsTable(this.sqlDelightDatabase.templateCheckItemsQueries)
    }
}
