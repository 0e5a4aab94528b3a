package task.detail

import net.cydalio.models.TaskAttribute
import java.util.UUID

/**
 * Callbacks from TaskAttributeLoader, delivered on its observe scheduler.
 */
interface TaskAttributeListener {

    /** Fired when the attribute loader is cleared. */
    fun onAttributesRefreshRequested(taskId: UUID)

    /** Loader loaded attributes */
    fun onAttributesLoaded(taskAttributes: List<TaskAttribute>)

    /** An error occurred loading attributes. */
    fun onAttributesCleared(taskId: UUID)
}
