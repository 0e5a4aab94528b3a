package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.SubmittalWatcher

/**
 * Watchers of submittals; only bulk deletion per project is added.
 */
interface SubmittalWatcherDao : Dao<SubmittalWatcher, UUID> {
    fun deleteAllSubmittalWatchersIn(projectId: UUID)
}
