/*
 * Clears notifications for one scope (all, a single project or a single entity) both from the
 * system notification manager and from the DAO that records them. The work runs inside fromFunc
 * and is exposed as an rx Single of Unit.
 */
package app.notification

import androidx.core.app.NotificationManagerCompat
import app.rx.fromFunc
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.NotificationDao
import rx.Single
import java.util.UUID

object NotificationOps {
    fun <D : NotificationDao<*>> clearNotifications(
        info: NotificationScope,
        appContext: AppContext,
        notificationDao: D
    ): Single<Unit> =
        fromFunc {
            // Tags are read before the rows are deleted below; in the reverse order the lookup
            // would find nothing and the shown notifications would stay.
            val tags = when (info) {
                is NotificationScope.AllScope -> {
                    notificationDao.findAllNotificationTags()
                }
                is NotificationScope.ProjectScope -> {
                    notificationDao.findAllNotificationTagsForProject(info.projectId)
                }
                is NotificationScope.EntityScope -> {
                    notificationDao.findAllNotificationTagsForEntity(info.entityId)
                }
            }

            for (tag in tags) {
                // Each notification is cancelled by its tag's string form with id 0, so only
                // notifications posted under that tag and id are removed.
                NotificationManagerCompat.from(appContext.appContext)
                    .cancel(tag.toString(), 0)
            }
            when (info) {
                is NotificationScope.AllScope -> {
                    notificationDao.deleteAll()
                }
                is NotificationScope.ProjectScope -> {
                    notificationDao.deleteAllNotificationsBelongingToProject(info.projectId)
                }
                is NotificationScope.EntityScope -> {
                    notificationDao.deleteAllNotificationsBelongingToEntity(info.entityId)
                }
            }
        }

    /**
     * The toString overrides replace the data class defaults with ForProject and ForEntity labels.
     */
    sealed class NotificationScope {
        object AllScope : NotificationScope()
        data class ProjectScope(val projectId: UUID) : NotificationScope() {
            override fun toString() = "ForProject(projectId=$projectId)"
        }
        data class EntityScope(val entityId: UUID) : NotificationScope() {
            override fun toString() = "ForEntity(entityId=$entityId)"
        }
    }
}
