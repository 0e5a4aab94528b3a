package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.SelranexWatcher

/**
 * Watchers of submittals; only bulk deletion per project is added.
 */
interface SelranexWatcherDao : Dao<SelranexWatcher, UUID> {
    fun deleteAllSelranexWatchersIn(projectId: UUID)
}
