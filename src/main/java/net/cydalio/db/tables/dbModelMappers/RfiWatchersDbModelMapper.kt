/*
 * Maps an rfi_watchers row, which pairs an RFI with a watching user, into an RfiWatcher. The
 * eleven columns are passed by position, so their order must follow the RfiWatcher constructor.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfi_watchers
import net.cydalio.models.RfiWatcher

object RfiWatchersDbModelMapper : DbModelMapper<net.cydalio.models.RfiWatcher, Rfi_watchers> {
    override fun Rfi_watchers.mapToModel(): RfiWatcher {
        return RfiWatcher(
            this.id,
            this.created_at,
            this.updated_at,
            this.device_created_at,
            this.device_updated_at,
            this.deleted_at,
            this.project_id,
            this.creator_user_id,
            this.last_editor_user_id,
            this.rfi_id,
            this.user_id
        )
    }
}
