package app.callbacks

import java.util.UUID
import net.cydalio.models.RfiTask

/** Told by a loader of the tasks of an RFI: loaded, finished or failed. */
interface RfiTaskListener {
    fun onRfiTasksFetched(projectId: UUID)
    fun onRfiTasksSynced(rfiTasks: List<RfiTask>)
    fun onRfiTasksFailedToSync(projectId: UUID)
}
