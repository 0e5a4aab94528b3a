/*
 * Converts a Statuses row into the Status model by passing its fifteen columns positionally. Their
 * order must match the Status constructor's parameters.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Statuses
import net.cydalio.models.Status

object StatusesDbModelMapper : DbModelMapper<Status, Statuses> {
    override fun Statuses.mapToModel() = Status(id, project_id, is_default, color, name, kind, ordinal, required_role, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
}
