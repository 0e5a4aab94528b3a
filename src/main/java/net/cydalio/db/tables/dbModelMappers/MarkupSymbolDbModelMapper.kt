package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Markup_symbol
import net.cydalio.models.MarkupSymbol

/**
 * Maps a stored markup symbol row into its model; geo_data and name pass through untouched.
 */
object MarkupSymbolDbModelMapper : DbModelMapper<MarkupSymbol, Markup_symbol> {
    override fun Markup_symbol.mapToModel(): MarkupSymbol {
        // deleted_at is copied as stored, so soft-deleted rows still map to a model here.
        return MarkupSymbol(
                id = id,
                createdAt = created_at,
                updatedAt = updated_at,
                deletedAt = deleted_at,
                geoData = geo_data,
                name = name
        )
    }
}
