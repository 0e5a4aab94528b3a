/*
 * Builds the Spec_sections table adapter by placing two caller-supplied column adapters into its
 * constructor. The UUID adapter fills three slots and the date-time adapter fills five.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Spec_sections

object SpecSectionAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Spec_sections.Adapter {
        // The arguments go by position, so this order must follow the constructor's parameter
        // order exactly.
        return Spec_sections.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter
        )
    }
}
