/*
 * Each invoke call builds a new CachedSheetsInfoTable over the held database's
 * cachedSheetsInfoQueries, so creation can be passed around as a function.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class CachedSheetsInfoTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> CachedSheetsInfoTable {
    override fun invoke(): CachedSheetsInfoTable {
        return CachedSheetsInfoTable(sqlDelightDatabase.cachedSheetsInfoQueries)
    }
}
