package app.welbetix

import app.task.ui.EffortPromptController
import app.tasks.filter2.TaskFilters2
import java.util.UUID
import net.cydalio.models.Project
import net.cydalio.models.Task
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.TaskStatus

/**
 * This wraps the basic task operations.
 */
interface TaskOperations {
    /**
     * Loads the tasks of the given team; results come back through the implementation rather than
     * a return value.
     */
    fun loadTeamTasks(teamId: UUID?)

    /**
     * Removes the given task; callers pass the Task model, not its id.
     */
    fun deleteTask(task: Task)

    /**
     * Updates the ManPower and the MaDCost for any project in the "DirectCost" ProjectCostCalculationMethod.
     *
     * When a project is in this ProjectCostCalculationMethod, the user only supplies two numbers: the ManPower, and
     * the Cost.
     *
     * For all other ProjectCostCalculationMethods, use [updateManpower] or [updateCost] directly.
     */
    fun updateManpowerAndCost(
        newManpower: Double,
        manPowerUnit: Project.ManPowerUnit,
        newCost: Double,
        currency: String,
        task: Task
    )

    /**
     * Changes the ManPower.
     *
     * It is best suited for use with any user-interface where the ManPower is supplied as a separate field to the Cost.
     *
     * If you only interested in ManPower changes for a project in the "DirectCost" ProjectCostCalculationMethod then please
     * use [updateManpowerAndCost] instead.
     */
    fun updateManpower(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)

    /**
     * Changes the Cost.
     *
     * It is best suited for use with any user-interface where the Cost is supplied as a separate field to the ManPower.
     *
     * If you only interested in Cost changes for a project in the "DirectCost" ProjectCostCalculationMethod then please
     * use [updateManpowerAndCost] instead.
     */
    fun updateCost(
        newCost: Double,
        currency: String,
        task: Task
    )

    /**
     * Persists the task as passed in, including any fields changed by the update methods above.
     */
    fun saveTask(task: Task)

    /**
     * Answers asynchronously: the flag arrives through the callback instead of being returned.
     */
    fun checkTaskHasBubbles(taskId: UUID, onTaskHasBubblesFlagAcquired: (Boolean) -> Unit)

    /**
     * fetches bubbles associated with a particular task
     * @param taskId UUID
     * @param onFatBubblesAcquired ((List<FatBubble>) -> Unit)
     */
    fun fetchTaskBubbles(taskId: UUID, onFatBubblesAcquired: (List<FatBubble>) -> Unit)
    /**
     * Delivers the check items of the task through the callback, like the other fetch methods
     * here.
     */
    fun fetchTaskCheckItems(taskId: UUID, onFatTaskCheckItemsAcquired: (List<FatTaskCheckItem>) -> Unit)

    /**
     * used to display task details
     * @param taskId UUID
     * @param onFatTaskAcquired (FatTask) -> Unit
     */
    fun fetchFatTask(taskId: UUID, onFatTaskAcquired: (FatTask) -> Unit)
    /**
     * Opens the given task for display; pairs with fetchFatTask, which supplies the details.
     */
    fun openTask(task: Task)

    /**
     *
     * Used to apply any required filters to the board view
     *
     * @param taskFilters TaskFilters2
     */
    fun applyTaskFilters(taskFilters: TaskFilters2)

    /**
     *
     * Used to check if the user is associated with the task
     * @param userId Long
     * @param taskId UUID
     * @param onIsCurrentUserAssociatedWithTaskAcquired (Boolean) -> Unit
     */
    fun checkUserAssignedToTask(userId: Long, taskId: UUID, onIsCurrentUserAssociatedWithTaskAcquired: (Boolean) -> Unit)

    /**
     *
     * Used to change the status of the particular task
     * @param fatTask FatTask
     * @param toStatus TaskStatus
     * @param taskEffortPrompt EffortPromptController
     */
    fun changeTaskStatus(fatTask: FatTask, toStatus: TaskStatus, taskEffortPrompt: EffortPromptController)


    /**
     * Ends any current task selection; isSelectionActive reports whether one is still in progress.
     */
    fun clearSelection()
    /**
     * True while a selection is active, so callers can decide whether clearSelection is needed.
     */
    fun isSelectionActive(): Boolean
}
