/*
 * Assembles the User_notifications column adapters from a UUID adapter, a date-time adapter and
 * two enum adapters, one typed to TargetBackendId and one to DataKind.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.User_notifications
import net.cydalio.models.DataKind
import net.cydalio.models.TargetBackendId

object UserNotificationAdapter {

    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        regionIdAdapter: EnumColumnAdapter<TargetBackendId>,
        userNotificationDataKindColumnAdapter: EnumColumnAdapter<DataKind>
    ): User_notifications.Adapter {
        // Positional order must match the Adapter constructor: UUID, TargetBackendId enum, five
        // date-time adapters, then the DataKind enum adapter; the five date-time slots share one
        // instance.
        return User_notifications.Adapter(
            uuidColumnAdapter,
            regionIdAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            userNotificationDataKindColumnAdapter
        )
    }
}
