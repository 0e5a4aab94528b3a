package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol_categories
import net.cydalio.models.MarkupSymbolCategory

/**
 * Maps symbol category rows to the model. The category is keyed by region through regionId.
 */
object MarkupSymbolCategoryDbModelMapper : DbModelMapper<MarkupSymbolCategory, Markup_symbol_categories> {
    /**
     * Fields are copied unchanged; name is listed after the timestamps.
     */
    override fun Markup_symbol_categories.mapToModel() =
        MarkupSymbolCategory(
            id = id,
            regionId = region_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deletedAt = deleted_at,
            name = name
        )
}
