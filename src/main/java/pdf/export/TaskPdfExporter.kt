/*
 * Opens a task's exported PDF from a URL through the shared file opener and names the file after
 * the task.
 */
package pdf.export

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.models.Task

object TaskPdfExporter {
    private fun buildFileName(appContext: AppContext, task: Task): String {
        // Without a sequence number the task name is used as is. With one, the formatted text
        // combines the task name, or the task id when the name is null, with the number.
        val name = if (task.sequenceNumber == null) {
            task.name
        } else {
            appContext.getFormattedText(
                    R.string.fw_task_name_with_sequence_number,
                    task.name ?: task.id,
                    task.sequenceNumber.toString())
        }
        return name + ".pdf"
    }

    fun exportTaskPdf(activityWr: WeakReference<Activity>, appComponent: AppComponent, projectId: UUID, task: Task, url: String) {
        // The activity is wrapped in a new reference, which holds null if the original was already
        // cleared. The file info marks the source as an exported PDF of unknown type and leaves
        // most other fields null. canEdit always returns false.
        ImageFileOpener.openFile(
                WeakReference<Activity?>(activityWr.get()),
                projectId,
                FileInfoImpl(task.id, buildFileName(appComponent.appContext, task), null,
                        url, FileInfo.Type.UNKNOWN, FileInfo.Source.EXPORTED_PDF, null, null, null, null),
                appComponent.appContext,
                CacheDirectory.TEMP,
                appComponent.twoLevelCache,
                appComponent.daos.projectUserDao,
                appComponent.userRepository,
                appComponent.httpClient,
                appComponent.config,
                appComponent.dialogHost,
                canEdit = { false })
    }
}
