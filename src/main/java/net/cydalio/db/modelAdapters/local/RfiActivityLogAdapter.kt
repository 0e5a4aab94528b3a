/*
 * Builds the Rfi_activity_logs.Adapter from shared column adapters, so one UUID adapter serves
 * both id and rfi_id, and one DateTime adapter serves both timestamps.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_activity_logs
import net.cydalio.models.RfiActivityLog

object RfiActivityLogAdapter {

    /**
     * This compiles only if DateTimeColumnAdapter maps DateTime to Long and UuidColumnAdapter maps
     * UUID to String, since the Adapter's parameters demand those types.
     */
    fun create(
            dateTimeColumnAdapter: DateTimeColumnAdapter,
            uuidColumnAdapter: UuidColumnAdapter,
            actionColumnAdapter: EnumColumnAdapter<RfiActivityLog.Action>

    ): Rfi_activity_logs.Adapter {
        return Rfi_activity_logs.Adapter(
                idAdapter = uuidColumnAdapter,
                rfi_idAdapter = uuidColumnAdapter,
                actionAdapter = actionColumnAdapter,
                created_atAdapter = dateTimeColumnAdapter,
                updated_atAdapter = dateTimeColumnAdapter
        )
    }
}
