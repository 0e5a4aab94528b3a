/*
 * Handles a message pushed from the backend. It reads the message fields from the input data and
 * hands them, with the base class dependencies, to one static run call that does the processing.
 * The names ProjectNotificationWorker and BimUiDefaults here are import aliases, so the called
 * code is UserAuthorizationManager and NotificationBuilderImpl.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.lib.UserAuthorizationManager as ProjectNotificationWorker
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import app.notification.NotificationBuilderImpl as BimUiDefaults
import app.work.data.WorkDataReaders.readBoolean
import app.work.data.WorkDataReaders.readString
import app.work.data.WorkDataReaders.readUuid

class MessageFromBackendHandlingWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {
    override fun doWork(): Result {
        // Passed below as appConfigManager.
        val searchIndex = coreComponent.searchIndex
        val title = inputData.readString("input_data_title")
        val body = inputData.readString("input_data_body")
        val taskWithUserIds = inputData.readString("input_data_task_with_user_ids")
        val formInfo = inputData.readString("input_data_form_info")
        val message = inputData.readString("input_data_message")
        // Defaults to false when the key is absent. Every other field is read as nullable and
        // passed on unchecked.
        val sync = inputData.readBoolean("input_data_sync", false)
        val projectId = inputData.readUuid("input_data_project_id")

        // All the decisions about what to show or sync happen inside this call; this worker only
        // gathers inputs and converts the outcome into a Result.
        return ProjectNotificationWorker.run(
            title = title,
            body = body,
            taskWithUserIdsJsonString = taskWithUserIds,
            formInfo = formInfo,
            message = message,
            sync = sync,
            projectId = projectId,
            appContext = appContext,
            curator = syncCallbacks,
            daosProvider = daosProvider,
            moshi = moshi,
            syncer = syncScheduler,
            entityHandlingViewMonitor = dealtEntityTracker,
            currentUserManager = sessionUserStore,
            notifierBuilder = BimUiDefaults,
            clock = cacheLocals,
            appConfigManager = searchIndex
        ).toListenableResult()
    }
}
