/*
 * Decides, once a task goes from open to closed, whether to ask for its effort and which dialog to
 * show: manpower only, cost only, or both together. trackTaskStatus records whether the task is
 * still open, and promptOnComplete later checks that flag together with the project setting and
 * the task type attributes. The instance is the callback for both single-value prompts and relays
 * their dialogs and values to its own EffortPromptCallback. A prompt can only appear if
 * trackTaskStatus saw the task open before promptOnComplete runs, because each promptOnComplete
 * call clears the flag.
 */
package app.task.ui

import android.content.Context
import app.dialog3.DialogHandle
import net.cydalio.models.Project
import net.cydalio.models.Task
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatTask
import text.AccessChecker

class EffortPromptController(
    private val context: Context,
    private val callback: EffortPromptCallback
) : ManpowerPromptController.ManpowerPromptCallback, CostPromptDialogPresenter.CostPromptCallback {

    // Set while the task is open, so a prompt is only shown when it gets closed
    private var awaitingEffortPrompt = false
    private val manpowerPrompt = ManpowerPromptController(context, this)
    private val costPrompt = CostPromptDialogPresenter(context, this)

    /**
     * Example: the task is open when tracked, later arrives closed with attributes [COST] and
     * isCtaDisabled false, so only the cost prompt opens; [COST, MANPOWER] or isCtaDisabled true
     * opens the combined dialog instead.
     */
    fun promptOnComplete(
        fatTask: FatTask,
        project: Project,
        taskTypeAttributes: List<TaskTypeAttribute>? = null,
        isCtaDisabled: Boolean = AccessChecker.isCtaDisabled(taskTypeAttributes)
    ) {
        val promptEnabled = project.shouldPromptEffortOnComplete
        val isClosed = fatTask.taskLevel.status.isClosed
        // A null attribute list counts as having neither kind, so both flags are false.
        val hasCost = taskTypeAttributes?.any { it.kind == TaskTypeAttribute.Kind.COST } ?: false
        val hasManpower =
            taskTypeAttributes?.any { it.kind == TaskTypeAttribute.Kind.MANPOWER } ?: false

        // isCtaDisabled alone is enough to prompt, even when no COST or MANPOWER attribute exists.
        if (awaitingEffortPrompt && promptEnabled && isClosed && (hasCost || hasManpower || isCtaDisabled)) {
            if ((hasCost && hasManpower) || isCtaDisabled) {
                showManpowerAndCostPrompt(fatTask.task, project)
            } else if (hasCost) {
                costPrompt.showCostPrompt(fatTask.task, project)
            } else if (hasManpower) {
                manpowerPrompt.showManpowerPrompt(fatTask.task, project)
            }
        }

        // Cleared whether or not a prompt was shown, so a repeated call without a fresh
        // trackTaskStatus shows nothing.
        awaitingEffortPrompt = false
    }

    fun trackTaskStatus(fatTask: FatTask) {
        // Tracking a task that is already closed clears the flag, so closing it again later does
        // not prompt.
        awaitingEffortPrompt = !fatTask.taskLevel.status.isClosed
    }

    /**
     * The combined dialog starts from the task's current manpower and cost and the project's unit
     * and currency; on confirm, both values go to onEffortSubmitted with the same task object.
     */
    private fun showManpowerAndCostPrompt(task: Task, project: Project) {
        callback.onDialogCreated(
            ManPowerAndCostDialogFactory.createManPowerAndCostDialog(
                context,
                project.manPowerUnit,
                project.currency,
                task.manPowerValue,
                task.costValue,
                object : ManPowerAndCostDialogFactory.ManPowerAndCostCallback {
                    override fun onConfirmed(
                        newManpower: Double,
                        manPowerUnit: Project.ManPowerUnit,
                        newCost: Double,
                        currency: String
                    ) {
                        callback.onEffortSubmitted(newManpower, manPowerUnit, newCost, currency, task)
                    }

                })
        )
    }

    /**
     * These three overrides pass events from the single-value prompts straight through to the
     * outer callback unchanged.
     */
    override fun onDialogCreated(dialog: DialogHandle) {
        callback.onDialogCreated(dialog)
    }

    override fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) {
        callback.onManpowerChanged(newManpower, manPowerUnit, task)
    }

    override fun onCostEntered(newCost: Double, currency: String, task: Task) {
        callback.onCostEntered(newCost, currency, task)
    }

    interface EffortPromptCallback {
        fun onDialogCreated(dialog: DialogHandle)
        fun onEffortSubmitted(newManpower: Double, manPowerUnit: Project.ManPowerUnit, newCost: Double, currency: String, task: Task)
        fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)
        fun onCostEntered(newCost: Double, currency: String, task: Task)
    }
}
