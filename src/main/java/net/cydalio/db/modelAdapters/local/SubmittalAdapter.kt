package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Submittals
import net.cydalio.models.Submittal

/**
 * Builds the submittals table adapter, with one status enum adapter among seventeen columns of
 * UUID and date-time adapters.
 */
object SubmittalAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        statusColumnAdapter: EnumColumnAdapter<Submittal.Status>
    ): Submittals.Adapter {
        // Order is positional against the generated constructor; swapping a UUID and a date-time
        // adapter would mismatch the column types.
        return Submittals.Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            statusColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter
        )
    }
}
