package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.models.MarkupSymbolCategorySymbol

/**
 * Maps a row of the join table between symbol categories and symbols into its model, copying every
 * column one for one.
 */
object MarkupSymbolCategorySymbolsDbModelMapper : DbModelMapper<MarkupSymbolCategorySymbol, Markup_symbol_category_symbols> {
    override fun Markup_symbol_category_symbols.mapToModel(): MarkupSymbolCategorySymbol {
        // Both foreign keys and anchor_region are copied unchanged, so the model holds ids, not
        // the linked category or symbol.
        return MarkupSymbolCategorySymbol(
                id = id,
                createdAt = created_at,
                updatedAt = updated_at,
                deletedAt = deleted_at,
                markupSymbolCategoryId = markup_symbol_category_id,
                markupSymbolId = markup_symbol_id,
                anchorRegion = anchor_region
        )
    }
}
