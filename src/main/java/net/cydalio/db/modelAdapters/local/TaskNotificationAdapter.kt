/*
 * Builds the Task_notifications table adapter: the UUID adapter fills the first four slots and the
 * date-time adapter fills only the fifth and last.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_notifications

object TaskNotificationAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Task_notifications.Adapter {
        return Task_notifications.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter
        )
    }
}
