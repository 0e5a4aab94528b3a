/*
 * Creates the User table's column adapters, pairing an enum adapter with each of the
 * notification-mode and sync-scheme columns and one date-time adapter with both timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.local.User

object UserAdapter {
    /**
     * The enum types come from the models package's User, not the database User imported here,
     * hence the fully qualified names.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        emailNotificationsModeAdapter: EnumColumnAdapter<net.cydalio.models.User.EmailNotificationsMode>,
        syncSchemeAdapter: EnumColumnAdapter<net.cydalio.models.User.SyncScheme>
    ): User.Adapter {
        return User.Adapter(
            email_notifications_modeAdapter = emailNotificationsModeAdapter,
            sync_schemeAdapter = syncSchemeAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter
        )
    }
}
