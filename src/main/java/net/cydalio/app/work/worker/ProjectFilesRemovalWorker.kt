/*
 * Removes a project's files from the device using the project UUID in the input data. File lookup,
 * cache checks and cache access are passed together to one remover call, whose outcome becomes the
 * WorkManager result.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.lib.DefaultCacheChecker
import net.cydalio.app.lib.ProjectFileRemover
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import app.work.data.WorkDataReaders.readUuid

class ProjectFilesRemovalWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {

    override fun doWork(): Result {
        // The key carries a class-name prefix and must match exactly the key used when this work
        // was enqueued; a mismatch reads as null and fails the job.
        val projectId = inputData.readUuid("ProjectFilesRemovalWorkQueuerImpl.project_id_key")
            ?: return Result.failure()
        return ProjectFileRemover.removeProjectFiles(
            projectId,
            daosProvider.fileThatMayBeInCacheDao,
            daosProvider.projectToBeRemovedFromDeviceDao,
            twoLevelCache,
            DefaultCacheChecker,
            appServices.cacheService,
            cacheLocals
        ).toListenableResult()
    }
}
