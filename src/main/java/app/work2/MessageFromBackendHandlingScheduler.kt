/*
 * Turns a string map from the backend into WorkManager input data and queues a
 * MessageFromBackendHandlingWorker for it. Every job shares one unique name with APPEND, so
 * messages are handled one after another, in the order setExtras was called, instead of in
 * parallel.
 */
package app.work2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.work.worker.MessageFromBackendHandlingWorker
import app.work.ExtrasCallback
import app.work.data.WorkDataBuilderExtensions.putBooleanValue
import app.work.data.WorkDataBuilderExtensions.putStringValue

class MessageFromBackendHandlingScheduler(private val appContext: AppContext) : ExtrasCallback {
    override fun setExtras(extras: Map<String, String>) {
        val data = Data.Builder()
            .apply {
                extras["title"]?.let { putStringValue(INPUT_DATA_TITLE, it) }
                extras["body"]?.let { putStringValue(INPUT_DATA_BODY, it) }
                extras["task"]?.let { putStringValue(INPUT_DATA_TASK_WITH_USER_IDS, it) }
                extras["form"]?.let { putStringValue(INPUT_DATA_FORM_INFO, it) }
                extras["message"]?.let { putStringValue(INPUT_DATA_MESSAGE, it) }
                extras["project_id"]?.let { putStringValue(INPUT_DATA_PROJECT_ID, it) }
                // toBoolean returns true only for "true", ignoring case. Any other text, such as
                // "1" or "yes", is stored as false.
                extras["sync"]?.let { putBooleanValue(INPUT_DATA_SYNC, it.toBoolean()) }
            }
            .build()

        val request = OneTimeWorkRequestBuilder<MessageFromBackendHandlingWorker>()
            .setInputData(data)
            .build()
        WorkManager
            .getInstance(appContext.appContext)
            .beginUniqueWork(
                UNIQUE_WORK_NAME,
                ExistingWorkPolicy.APPEND,
                request
            )
            .enqueue()
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "message_from_backend_handler"
        private const val INPUT_DATA_TITLE = "input_data_title"
        private const val INPUT_DATA_BODY = "input_data_body"
        private const val INPUT_DATA_TASK_WITH_USER_IDS = "input_data_task_with_user_ids"
        private const val INPUT_DATA_FORM_INFO = "input_data_form_info"
        private const val INPUT_DATA_MESSAGE = "input_data_message"
        private const val INPUT_DATA_PROJECT_ID = "input_data_project_id"
        private const val INPUT_DATA_SYNC = "input_data_sync"
    }
}
