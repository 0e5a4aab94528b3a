package task.detail

import net.cydalio.models.lib.FatProjectUser
import java.util.UUID

/**
 * Callbacks from TaskWatcherLoader.
 */
interface TaskWatcherListener {

    /** Fired when the watcher loader is cleared. */
    fun onWatchersReset()

    /** Task watcher request completed. */
    fun onWatchersLoaded(taskWatchers: List<FatProjectUser>)

    /** An error occurred and the watchers could not be loaded. */
    fun onWatchersFailed(projectId: UUID)
}
