/*
 * Runs ProjectFilesRemovalWorker for a project under one unique work name per project. Both
 * interface methods enqueue work and differ only in the existing-work policy and the delay. The
 * project id travels to the worker as input data under a key specific to this class.
 */
package app.work2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.Duration
import net.cydalio.app.work.worker.ProjectFilesRemovalWorker
import app.work.ProjectSyncScheduler
import app.work.data.WorkDataBuilderExtensions.putUuid
import java.util.UUID

class ProjectFilesRemovalScheduler(private val appContext: AppContext) : ProjectSyncScheduler {

    override fun scheduleProjectSync(projectId: UUID, delay: Duration) {
        enqueueRemoval(
            projectId = projectId,
            existingWorkPolicy = ExistingWorkPolicy.REPLACE,
            initialDelay = delay
        )
    }

    override fun cancelProjectSync(projectId: UUID) {
        enqueueRemoval(
            projectId = projectId,
            existingWorkPolicy = ExistingWorkPolicy.KEEP
        )
    }

    private fun enqueueRemoval(
        projectId: UUID,
        existingWorkPolicy: ExistingWorkPolicy,
        initialDelay: Duration? = null
    ) {
        val data = Data.Builder()
            .putUuid(
                PROJECT_FILES_REMOVAL_PROJECT_ID_KEY,
                projectId
            )
            .build()

        val request = OneTimeWorkRequestBuilder<ProjectFilesRemovalWorker>().apply {
            setInputData(data)
            initialDelay?.let {
                setInitialDelay(it.value, it.unit)
            }
        }.build()

        WorkManager.getInstance(appContext.appContext).apply {
            beginUniqueWork(
                "ProjectFilesRemovalWorkQueuerImpl.$projectId",
                existingWorkPolicy,
                request
            ).enqueue()
        }
    }

    companion object {
        private const val PROJECT_FILES_REMOVAL_PROJECT_ID_KEY = "ProjectFilesRemovalWorkQueuerImpl.project_id_key"
    }
}
