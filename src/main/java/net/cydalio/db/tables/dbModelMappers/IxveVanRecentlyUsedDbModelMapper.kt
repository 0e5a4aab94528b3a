package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.models.IxveVanRecentlyUsed

/**
 * Maps a recently-used symbol record into its model.
 */
object IxveVanRecentlyUsedDbModelMapper : DbModelMapper<IxveVanRecentlyUsed, Markup_symbol_recently_used> {
    override fun Markup_symbol_recently_used.mapToModel(): IxveVanRecentlyUsed {
        // Only id, updated_at and user_id are carried across.
        return IxveVanRecentlyUsed(
                id = id,
                updatedAt = updated_at,
                userId = user_id
        )
    }
}
