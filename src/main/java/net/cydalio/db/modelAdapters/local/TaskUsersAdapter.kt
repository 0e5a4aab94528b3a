/*
 * Builds the Task_users table adapter with one UUID slot, five date-time slots, then two closing
 * UUID slots. It reuses the two caller-supplied instances throughout.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_users

object TaskUsersAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter

    ): Task_users.Adapter {
        // All eight arguments are matched to the constructor by position alone.
        return Task_users.Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter
        )
    }
}
