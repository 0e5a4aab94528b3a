/*
 * Each call of this no-argument function builds a new BubbleMarkupTable over the held database's
 * bubbleMarkupQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class BubbleMarkupTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> BubbleMarkupTable {
    override fun invoke(): BubbleMarkupTable {
        return BubbleMarkupTable(sqlDelightDatabase.bubbleMarkupQueries)
    }
}
