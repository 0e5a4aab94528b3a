package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.models.IxveVanCategorySymbol

/**
 * Maps a row of the join table between symbol categories and symbols into its model, copying every
 * column one for one.
 */
object IxveVanCategorySymbolsDbModelMapper : DbModelMapper<IxveVanCategorySymbol, Markup_symbol_category_symbols> {
    override fun Markup_symbol_category_symbols.mapToModel(): IxveVanCategorySymbol {
        // Both foreign keys and anchor_region are copied unchanged, so the model holds ids, not
        // the linked category or symbol.
        return IxveVanCategorySymbol(
                id = id,
                created_at = created_at,
                updated_at = updated_at,
                deleted_at = deleted_at,
                markup_symbol_category_id = markup_symbol_category_id,
                markup_symbol_id = markup_symbol_id,
                anchor_region = anchor_region
        )
    }
}
