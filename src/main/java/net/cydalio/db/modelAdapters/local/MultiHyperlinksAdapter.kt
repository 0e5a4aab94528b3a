package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Multi_hyperlinks

/**
 * Builds the Multi_hyperlinks adapter. Its wiring is the same as Hyperlinks without the
 * child-group and secondary-entity columns; keep the two in step when shared columns change.
 */
internal object MultiHyperlinksAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Multi_hyperlinks.Adapter = Multi_hyperlinks.Adapter(
        id_Adapter = uuidColumnAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        updated_at_Adapter = dateTimeColumnAdapter,
        start_date_Adapter = dateTimeColumnAdapter,
        end_date_Adapter = dateTimeColumnAdapter,
        color_Adapter = dateTimeColumnAdapter,
        active_entity_id_Adapter = uuidColumnAdapter,
        parent_hyperlink_group_id_Adapter = uuidColumnAdapter
    )
}
