package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.MarkupSymbolCategorySymbol

/**
 * DAO for the links between symbol categories and symbols; the query takes no filter.
 */
interface MarkupSymbolCategorySymbolsDao : Dao<MarkupSymbolCategorySymbol, UUID> {
    fun buildQueryData(): QueryData<MarkupSymbolCategorySymbol>
}
