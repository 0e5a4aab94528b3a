/*
 * Builds the adapter set for form_notifications from one date-time and one UUID converter. Its
 * only timestamp is created_at; it has no updated, device or deleted times.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_notifications

object FormNotificationAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_notifications.Adapter {
        // notification_tag is read and written through the UUID adapter, the same as the id
        // columns.
        return Form_notifications.Adapter(
            idAdapter = uuidColumnAdapter,
            project_idAdapter = uuidColumnAdapter,
            form_idAdapter = uuidColumnAdapter,
            notification_tagAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter
        )
    }
}
