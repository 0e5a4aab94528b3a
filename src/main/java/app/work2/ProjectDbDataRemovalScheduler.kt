/*
 * Enqueues a ProjectDbDataRemovalWorker for a project each time syncProject is called, passing the
 * project id as input. The unique name contains the id, so each project gets its own work, and
 * KEEP ignores repeat calls while that project's work is pending or running.
 */
package app.work2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.work.worker.ProjectDbDataRemovalWorker
import app.work.ProjectSyncObserver
import app.work.data.WorkDataBuilderExtensions.putUuid
import java.util.UUID

class ProjectDbDataRemovalScheduler(private val appContext: AppContext) : ProjectSyncObserver {
    override fun syncProject(projectId: UUID) {
        val data = Data.Builder()
            .putUuid(
                PROJECT_KEY,
                projectId
            )
            .build()

        val request = OneTimeWorkRequestBuilder<ProjectDbDataRemovalWorker>().apply {
            // No constraints or delay are set, so the job can run as soon as WorkManager schedules
            // it.
            setInputData(data)
        }.build()

        WorkManager.getInstance(appContext.appContext).apply {
            beginUniqueWork(
                "ProjectDbDataRemovalWorkQueuerImpl.$projectId",
                ExistingWorkPolicy.KEEP,
                request
            ).enqueue()
        }
    }

    companion object {
        private const val PROJECT_KEY = "project_id_key"
    }
}
