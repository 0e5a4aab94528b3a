package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Hyperlinks

/**
 * Builds the column adapter set for the Hyperlinks table. Every argument is named, so it binds by
 * column name and reordering the lines changes nothing.
 */
internal object HyperlinkAdapter {
    /**
     * The same DateTimeColumnAdapter and UuidColumnAdapter instances are shared across all the
     * columns that use them. No per-column adapter is created.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Hyperlinks.Adapter = Hyperlinks.Adapter(
        id_Adapter = uuidColumnAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        updated_at_Adapter = dateTimeColumnAdapter,
        start_date_Adapter = dateTimeColumnAdapter,
        end_date_Adapter = dateTimeColumnAdapter,
        color_Adapter = dateTimeColumnAdapter,
        active_entity_id_Adapter = uuidColumnAdapter,
        parent_hyperlink_group_id_Adapter = uuidColumnAdapter,
        child_hyperlink_group_id_Adapter = uuidColumnAdapter,
        active_entity_showing_secondary_Adapter = uuidColumnAdapter,
        secondary_active_entity_Adapter = uuidColumnAdapter
    )
}
