/*
 * Declares UUID-keyed RFI watcher access with project-wide deletion only.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.RfiWatcher

interface RfiWatcherDao : Dao<RfiWatcher, UUID> {
    fun deleteAllRfiWatchersIn(projectId: UUID)
}
