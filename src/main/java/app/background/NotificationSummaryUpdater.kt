/*
 * Keeps app notifications in step with data and sync state. It clears an entity's notifications
 * when that entity is dealt with, either through the DealtEntityTracker listener or through an
 * EntityDealtEvent on the bus. It clears project-scoped notifications for projects that can no
 * longer sync, and clears all task and form notifications on SyncReset. On SyncFailed or a change
 * to the remote report templates table, it schedules a summary refresh. Each operation runs on a
 * scheduler built from the database executor and ends in SummaryCancelSubscriber, which cancels
 * the summary notification once all three DAOs are empty.
 */
package app.background

import app.events.EventBus
import app.events.messages.ProjectSyncBatch
import app.events.messages.SyncFailed
import app.events.messages.SyncReset
import app.events.messages.TableChanged
import app.notification.NotificationKey as EntityDealtEvent
import app.notification.NotificationOps
import app.notification.NotificationOps.NotificationScope
import app.notification.SummaryRefresher
import app.rx.LogOnErrorSingleSubscriber
import app.schedulers.ExecutorScheduler
import androidx.core.app.NotificationManagerCompat
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.ThreadPools
import net.cydalio.db.daos.NotificationDao
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormNotification
import net.cydalio.models.TaskNotification

class NotificationSummaryUpdater private constructor(
    private val appContext: AppContext,
    private val taskNotificationDao: NotificationDao<TaskNotification>,
    private val formNotificationDao: NotificationDao<FormNotification>,
    private val reportTemplateDao: ReportTemplateNotificationDao,
    fwExecutors: ThreadPools
) : DealtEntityTracker.EntityListener {

    /**
     * One scheduler over the database executor is shared by every clear and refresh, so the DAO
     * work runs on that executor rather than on the caller's thread.
     */
    private val dbScheduler: ExecutorScheduler =
        ExecutorScheduler.FACTORY.create(fwExecutors.dbExecutor())

    /**
     * Schedules the refresh through SummaryRefresher, then lets SummaryCancelSubscriber decide
     * whether the summary can be dismissed.
     */
    private fun refreshSummary() {
        SummaryRefresher.scheduleUpdate(appContext, reportTemplateDao)
            .subscribeOn(dbScheduler)
            .subscribe(this.SummaryCancelSubscriber())
    }

    /**
     * The exhaustive when picks the DAO from the entity kind: tasks clear task notifications and
     * forms clear form notifications, in both cases limited to that entity's id.
     */
    override fun onEntity(entity: DealtEntityTracker.DealtEntity) {
        NotificationOps
            .clearNotifications(
                NotificationScope.EntityScope(entity.id),
                appContext,
                when (entity) {
                    is DealtEntityTracker.DealtEntity.Task -> taskNotificationDao
                    is DealtEntityTracker.DealtEntity.Form -> formNotificationDao
                }
            )
            .subscribeOn(dbScheduler)
            .subscribe(SummaryCancelSubscriber())
    }


    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        refreshSummary()
    }


    @Subscribe
    fun onEvent(event: EntityDealtEvent) {
        NotificationOps
            .clearNotifications(
                NotificationScope.EntityScope(event.getEntityId()), appContext,
                when (event) {
                    is EntityDealtEvent.ForTask -> taskNotificationDao
                    is EntityDealtEvent.ForForm -> formNotificationDao
                }

            )
            .subscribeOn(dbScheduler)
            .subscribe(SummaryCancelSubscriber())
    }



    @Subscribe
    fun onEvent(projectsSyncStateChanged: ProjectSyncBatch) {
        val objects = listOf(taskNotificationDao, formNotificationDao)
        // Only projects whose canSync is false are cleared. Each one gets a project-scoped clear
        // on both DAOs, so a batch with two blocked projects starts four clears, each ending in
        // its own summary check.
        for (projectSyncInfo in projectsSyncStateChanged.projectSyncInfoList) {
            if (!projectSyncInfo.canSync) {
                for (dao in objects) {
                    NotificationOps.clearNotifications(
                        NotificationScope.ProjectScope(projectSyncInfo.projectId), appContext,
                        dao
                    )
                        .subscribeOn(dbScheduler)
                        .subscribe(SummaryCancelSubscriber())
                }
            }
        }
    }

    @Subscribe
    fun onEvent(userLoggedOut: SyncReset) {
        // Report template notifications are not cleared here, so the summary is only cancelled if
        // none of those remain either.
        for (dao in listOf(taskNotificationDao, formNotificationDao)) {
            NotificationOps.clearNotifications(NotificationScope.AllScope, appContext, dao)
                .subscribeOn(dbScheduler)
                .subscribe(SummaryCancelSubscriber())
        }
    }

    @Subscribe
    fun onEvent(persistedCallsExecuted: TableChanged) {
        // Identity comparison on the table name; changes to any other table are ignored.
        if (persistedCallsExecuted.table === TableName.REMOTE_REPORT_TEMPLATES) {
            refreshSummary()
        }
    }

    // Cancels the summary notification once no notifications remain
    private inner class SummaryCancelSubscriber<T> : LogOnErrorSingleSubscriber<T>() {

        /**
         * The emitted value is ignored; only the three counts decide the outcome.
         */
        override fun onSuccess(value: T) {
            val taskCount = taskNotificationDao.findAllNotificationTags().size
            val formCount = formNotificationDao.findAllNotificationTags().size
            val reportCount =
                reportTemplateDao.findAllNotificationsOrderedByCreatedAt().size

            // Example: 0 task, 0 form and 2 report notifications sum to 2, so the summary stays.
            // Only a total of 0 reaches the cancel.
            if (taskCount + formCount + reportCount != 0) {
                return
            }

            // The tag and id must match the ones the summary was posted with, or the cancel has no
            // effect.
            NotificationManagerCompat
                .from(appContext.context)
                .cancel("FW_SUMMARY_NOTIFICATION", 1)
        }
    }

    companion object Factory {

        fun register(
            appContext: AppContext,
            taskNotificationDao: NotificationDao<TaskNotification>,
            formNotificationDao: NotificationDao<FormNotification>,
            reportTemplateDao: ReportTemplateNotificationDao,
            fwExecutors: ThreadPools,
            eventBus: EventBus,
            entityHandlingViewMonitor: DealtEntityTracker
        ) {

            val updater = NotificationSummaryUpdater(
                    appContext, taskNotificationDao,
                    formNotificationDao, reportTemplateDao, fwExecutors
            )
            // The same instance is wired both as a tracker listener and as a bus subscriber, and
            // both paths reach the same clearing logic.
            entityHandlingViewMonitor.addListener(updater)

            eventBus.register(updater)
        }
    }
}
