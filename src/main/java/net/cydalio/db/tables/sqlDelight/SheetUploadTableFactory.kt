/*
 * Acts as a no-argument function that builds a SheetUploadTable around the database's
 * sheetUploadQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class SheetUploadTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<SheetUploadTable> {
    /**
     * Each invocation constructs a fresh table object.
     */
    override fun invoke(): SheetUploadTable {
        return SheetUploadTable(this.sqlDelightDatabase.sheetUploadQueries)
    }
}
