/*
 * Copies a stored RFI activity-log row into RfiActivityLog, one column per parameter.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_activity_logs
import net.cydalio.models.RfiActivityLog

object RfiActivityLogsDbModelMapper : DbModelMapper<RfiActivityLog, Rfi_activity_logs> {
    /**
     * An expression body with no logic: all eight columns pass straight into the parameter of the
     * same camel-cased name.
     */
    override fun Rfi_activity_logs.mapToModel(): RfiActivityLog =
        RfiActivityLog(
            id = id,
            rfiId = rfi_id,
            action = action,
            fromUserId = from_user_id,
            toUserId = to_user_id,
            message = message,
            createdAt = created_at,
            updatedAt = updated_at
        )
}
