/*
 * Each invoke call builds a new AutomaticHyperlinkTable around the held database's
 * automaticHyperlinkQueries, so callers can treat creation as a function.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class AutomaticHyperlinkTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> AutomaticHyperlinkTable {
    override fun invoke(): AutomaticHyperlinkTable {
        return AutomaticHyperlinkTable(sqlDelightDatabase.automaticHyperlinkQueries)
    }
}
