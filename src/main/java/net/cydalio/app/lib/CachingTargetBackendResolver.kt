/*
 * Resolves a project's target backend from the project's anchor region and caches each result by
 * project id in a concurrent map, so later lookups skip the DAO. requireTargetBackend builds on
 * findTargetBackend and adds a short toast and an error log when nothing resolves.
 */
package net.cydalio.app.lib

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.cydalio.app.R
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.db.daos.ProjectDao
import net.cydalio.logger.Lumber

class CachingTargetBackendResolver(
    private val projectDao: ProjectDao,
    private val toaster: Toaster
) : TargetBackendResolver {
    private val targetBackendCache = ConcurrentHashMap<UUID, TargetBackend>()

    private fun fetchTargetBackend(projectId: UUID): TargetBackend? {
        val project = projectDao.findById(projectId) ?: return null

        return TargetBackend.fromId(project.anchorRegion).also {
            targetBackendCache[projectId] = it
        }
    }

    override fun findTargetBackend(projectId: UUID): TargetBackend? {
        // A cache miss falls through to the DAO; a project that is not found is not cached, so it
        // is looked up again on every call.
        return targetBackendCache[projectId] ?: fetchTargetBackend(projectId)
    }

    override fun requireTargetBackend(projectId: UUID): TargetBackend? {
        return findTargetBackend(projectId) ?: run {
            toaster.showShortMessageById(R.string.fw_try_again_later)
            Lumber.error("Can't find project's target backend")
            null
        }
    }
}
