package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.models.MarkupSymbolRecentlyUsed

/**
 * Maps a recently-used symbol record into its model.
 */
object MarkupSymbolRecentlyUsedDbModelMapper : DbModelMapper<MarkupSymbolRecentlyUsed, Markup_symbol_recently_used> {
    override fun Markup_symbol_recently_used.mapToModel(): MarkupSymbolRecentlyUsed {
        // Only id, updated_at and user_id are carried across.
        return MarkupSymbolRecentlyUsed(
                id = id,
                updatedAt = updated_at,
                userId = user_id
        )
    }
}
