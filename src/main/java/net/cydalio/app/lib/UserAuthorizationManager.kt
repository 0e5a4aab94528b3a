/*
 * Processes one notification work request for the current device user. Once a user and a project
 * id are found, it picks a notification kind from which optional text fields are present; with
 * none, it may refresh the project's anchor region and sync the project. Otherwise it builds a
 * notifier for that kind and calls cancel on it. Every path returns WorkResult.SUCCESS, including
 * failures, which are logged.
 */
package net.cydalio.app.lib

import com.squareup.moshi.Moshi
import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import net.cydalio.models.DeviceUser
import app.config.AppConfigManager
import app.notification.NotifierBuilder
import app.notification.NotifierBuilder.NotificationKind
import app.sync.SyncCallbacks
import app.sync2.SyncScheduler

object UserAuthorizationManager {
    private fun resolveCurrentUser(
        daosProvider: DaosProvider,
        currentUserManager: SessionUserStore,
    ): DeviceUser? {
        // Sign-in is ensured before the last device user is read.
        UserDataSync.ensureSignedIn(
            currentUserManager,
            daosProvider.userDao,
            daosProvider.deviceUserDao
        )
        return currentUserManager.getLastDeviceUser()
    }

    private fun syncAnchorRegion(
        projectId: UUID,
        daosProvider: DaosProvider,
        syncer: SyncScheduler
    ) {
        val project = daosProvider.projectDao.findById(projectId)

        // A missing project or anchor region does nothing.
        project?.anchorRegion?.let {
            // An id that fromId cannot map also ends here, while UNKNOWN falls back to US.
            val targetBackend = TargetBackend.fromId(it)?.let { targetBackend ->
                when (targetBackend) {
                    TargetBackend.UNKNOWN -> TargetBackend.US
                    else -> targetBackend
                }
            } ?: return@let

            // The region refresh is requested before the project sync, both at low priority.
            syncer.requestRefresh(
                region = targetBackend,
                priority = Priority.LOW_PRIORITY
            )

            syncer.syncProject(projectId, Priority.LOW_PRIORITY)
        }
    }

    fun run(
        title: String?,
        body: String?,
        taskWithUserIdsJsonString: String?,
        formInfo: String?,
        message: String?,
        sync: Boolean,
        projectId: UUID?,
        appContext: AppContext,
        curator: SyncCallbacks,
        daosProvider: DaosProvider,
        moshi: Moshi,
        syncer: SyncScheduler,
        entityHandlingViewMonitor: DealtEntityTracker,
        currentUserManager: SessionUserStore,
        notifierBuilder: NotifierBuilder,
        clock: TimeSource,
        appConfigManager: AppConfigManager
    ): WorkResult {
        Lumber.logger.log("Sync:$sync,title:$title,formInfo:$formInfo,taskIds:$taskWithUserIdsJsonString")

        // Without a current user or project id there is nothing to act on, and the work still
        // succeeds.
        val user = resolveCurrentUser(
            daosProvider,
            currentUserManager
        ) ?: return WorkResult.SUCCESS

        if (projectId == null) {
            return WorkResult.SUCCESS
        }

        // The first matching pair wins: with title, body, message and formInfo all set, a project
        // notification is chosen; with body missing it moves on to the task check and, without
        // task ids, to the form check.
        val notificationKind = when {
            title != null && body != null ->
                NotificationKind.ProjectNotification(
                    projectId = projectId,
                    title = title,
                    body = body,
                    clock = clock
                )

            message != null && taskWithUserIdsJsonString != null ->
                NotificationKind.TaskNotification2(
                    projectId = projectId,
                    message = message,
                    clock = clock,
                    taskWithUserIdsJsonString = taskWithUserIdsJsonString
                )

            message != null && formInfo != null ->
                NotificationKind.FormNotification2(
                    projectId = projectId,
                    message = message,
                    clock = clock,
                    formInfo = formInfo
                )

            else -> null
        } ?: if (sync) {
            // With no notification kind, only a sync request does any work, and both branches
            // report success.
            syncAnchorRegion(
                projectId = projectId,
                daosProvider = daosProvider,
                syncer = syncer
            )

            return WorkResult.SUCCESS
        } else {
            return WorkResult.SUCCESS
        }

        // Errors from building or cancelling the notifier are logged and still end in success.
        try {
            notifierBuilder.build(
                notificationData = notificationKind,
                appContext = appContext,
                appConfigManager = appConfigManager,
                curator = curator,
                daosProvider = daosProvider,
                moshi = moshi,
                syncer = syncer,
                clock = clock,
                entityHandlingViewMonitor = entityHandlingViewMonitor,
                userId = user.userId
            ).cancel()
        } catch (e: Exception) {
            Lumber.logger.logException(e)
        }

        return WorkResult.SUCCESS
    }
}
