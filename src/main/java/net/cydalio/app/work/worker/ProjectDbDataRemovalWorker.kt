/*
 * Deletes a project's database data, named by the UUID in the input data, and maps the outcome to
 * a WorkManager result. The project id, the database and the DAOs are handed to a single cleanup
 * call.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.lib.ProjectDataCleanup
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import net.cydalio.db.DataNukerObject
import app.work.data.WorkDataReaders.readUuid

class ProjectDbDataRemovalWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {
    override fun doWork(): Result {
        // A missing id fails the job permanently, since retrying would read the same input again.
        val id = inputData.readUuid("project_id_key")
            ?: return Result.failure()
        return ProjectDataCleanup.nukeProject(
            id,
            database = database,
            daosProvider = daosProvider,
            dataNuker = DataNukerObject
        ).toListenableResult()
    }
}
