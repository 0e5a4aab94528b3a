package task.detail

import net.cydalio.models.EntityTag
import java.util.UUID

/**
 * Callbacks from EntityTagLoader.
 */
interface EntityTagListener {

    /** Fired when the tag loader is cleared. */
    fun onTagsRefreshRequested(taskId: UUID)

    /** An error loading tags occurred. */
    fun onTagsFailed(taskId: UUID)

    /** Tags have finished loading for the corresponding task. */
    fun onTagsLoaded(taskTags: List<EntityTag>)
}
