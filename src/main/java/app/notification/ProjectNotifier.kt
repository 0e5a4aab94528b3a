/*
 * Decides whether an entity change should produce a project notification, records it, and shows it
 * grouped with earlier notifications under the same tag. The Presenter supplies the
 * entity-specific decisions and content, the DAOs provide the project, membership and stored
 * notifications, and the scheduler queues low-priority syncs. All of this runs inside cancel,
 * which passes its guards, queues syncs, stores the new notification and then posts a
 * summary-grouped notification.
 */
package app.notification

import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import app.sync2.SyncScheduler
import net.cydalio.app.lib.AppContext
import net.cydalio.app.networking.Priority
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.NotificationModel
import net.cydalio.models.Project
import java.util.UUID

class ProjectNotifier<E, in N : NotificationModel>(
    private val appContext: AppContext,
    private val projectId: UUID,
    private val entity: E,
    private val message: String,
    private val inboxHeader: CharSequence?,
    private val notification: N,
    private val notificationChannelId: String,
    private val listOfProjectSubModelsToUpdateIndividually: List<TableName>,
    private val userId: Long,
    private val projectDao: ProjectDao,
    private val syncableProjectDao: SyncableProjectDao,
    private val notificationDao: NotificationDao<N>,
    private val notificationTagExtractor: (E) -> UUID,
    private val syncer: SyncScheduler,
    private val callback: Presenter<E>
) : Executable {

    /**
     * Callbacks that let one notifier serve several entity types; E is only consumed, so a
     * Presenter of a supertype can be used.
     */
    interface Presenter<in E> {
        fun shouldNotify(currentUserId: Long, entity: E): Boolean
        fun markNotified(entity: E)
        fun isDuplicate(entity: E): Boolean
        fun buildContentTitle(projectName: String, entity: E): CharSequence
        fun createContentIntent(project: Project, entity: E): PendingIntent?
        fun createDeleteIntent(project: Project, entity: E): PendingIntent?
    }

    private fun loadNotifications(): List<N> {
        val tag = notificationTagExtractor(entity)
        return notificationDao.findOrderedNotificationsFor(tag)
    }

    private fun belongsToActiveProject(): Boolean {
        return syncableProjectDao.findIfUserBelongsToActiveSyncableProject(
            userId,
            projectId
        )
    }

    private fun syncSubModels() {
        for (tableName in listOfProjectSubModelsToUpdateIndividually) {
            syncer.syncTable(tableName, projectId, Priority.LOW_PRIORITY)
        }

        syncer.syncProject(projectId, Priority.LOW_PRIORITY)
    }

    override fun cancel() {
        val project = projectDao.findById(projectId)

        // Stops silently when the project is gone, the user is not in an active syncable project,
        // or the presenter declines.
        if (project == null || !belongsToActiveProject() || !callback.shouldNotify(
                userId,
                entity
            )
        ) {
            return
        }

        // Marking and syncing happen before the duplicate check, so a duplicate entity is still
        // marked and still triggers the syncs; only storing and showing are skipped.
        callback.markNotified(entity)

        syncSubModels()

        if (callback.isDuplicate(entity)) {
            return
        }

        // Inserting first means the loaded list already contains this notification, and its last
        // entry in the DAO's order supplies the content text.
        notificationDao.insert(notification)

        val notifications = loadNotifications()

        if (notifications.isNotEmpty()) {
            val nm = NotificationSender
            val tag = notificationTagExtractor(entity).toString()
            nm.notifyWithSummary(appContext, tag, notificationChannelId) { builder -> with(builder) {
                // Keeps sound and vibration to the first posting when the same notification is
                // updated.
                setOnlyAlertOnce(true)
                setDefaults(NotificationCompat.DEFAULT_ALL)
                setTicker(message)
                setContentTitle(callback.buildContentTitle(project.name, entity))
                setContentText(notifications.lastOrNull()?.notificationText ?: "")
                nm.buildInboxStyle(
                    this,
                    appContext,
                    inboxHeader,
                    notifications
                ) { it.notificationText }
                callback.createContentIntent(project, entity)?.let { setContentIntent(it) }
                callback.createDeleteIntent(project, entity)?.let { setDeleteIntent(it) }
            } }
        }
    }
}
