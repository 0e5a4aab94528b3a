package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Markup_symbol
import net.cydalio.db.local.Markup_symbol_categories
import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.GeoData

/**
 * Holds the shared column adapters for the four markup symbol tables. Each table gets its own
 * adapter through a getter.
 */
class MarkupSymbolAdapter(
    private val dateTimeColumnAdapter: DateTimeColumnAdapter,
    private val uuidColumnAdapter: UuidColumnAdapter,
    private val geoDataColumnAdapter: ModelColumnAdapter<GeoData>,
    private val regionIdColumnAdapter: EnumColumnAdapter<TargetBackendId>
) {
    /**
     * A getter, not a stored property, so every read builds a new Markup_symbol.Adapter. Callers
     * that need one instance should read it once and keep it.
     */
    val symbolAdapter
        get() = Markup_symbol.Adapter(
            idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            geo_dataAdapter = geoDataColumnAdapter
        )

    /**
     * Also rebuilt on each read. region_id goes through the TargetBackendId enum adapter.
     */
    val categoryAdapter
        get() = Markup_symbol_categories.Adapter(
            idAdapter = uuidColumnAdapter,
            region_idAdapter = regionIdColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter
        )

    /**
     * Rebuilt on each read. Both foreign-key columns, category_id and markup_symbol_id, use the
     * UUID adapter.
     */
    val categorySymbolAdapter
        get() = Markup_symbol_category_symbols.Adapter(
            idAdapter = uuidColumnAdapter,
            markup_symbol_category_idAdapter = uuidColumnAdapter,
            markup_symbol_idAdapter = uuidColumnAdapter,
            anchor_regionAdapter = regionIdColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter
        )

    /**
     * Rebuilt on each read. This table only adapts symbol_id and created_at.
     */
    val recentlyUsedSymbolsAdapter
        get() = Markup_symbol_recently_used.Adapter(
            idAdapter = uuidColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter
        )
}
