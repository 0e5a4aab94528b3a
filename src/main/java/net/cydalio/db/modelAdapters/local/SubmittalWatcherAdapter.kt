package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Selranex_watchers

/**
 * Builds the submittal watchers table adapter from the shared UUID and date-time adapters only.
 */
object SubmittalWatcherAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Selranex_watchers.Adapter {
        // Order follows the generated constructor: two UUIDs, five date-times, then a final UUID.
        return Selranex_watchers.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter
        )
    }
}
