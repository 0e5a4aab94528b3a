/*
 * Shows a cost prompt for a task, seeded with the project's currency and the task's current cost,
 * and reports the dialog handle and any entered value to a CostPromptCallback.
 */
package app.task.ui

import android.content.Context
import app.dialog3.DialogHandle
import dialogs.PromptDialog
import net.cydalio.app.R
import net.cydalio.models.Project
import net.cydalio.models.Task

class CostPromptDialogPresenter(
    private val context: Context,
    private val callback: CostPromptCallback,
) {

    fun showCostPrompt(task: Task, project: Project) {
        val dialog = PromptDialog.show(
            context,
            project.currency,
            task.costValue,
            R.style.FwManpowerCostPromptDialogTextInputHint,
            R.string.fw_cost,
            object : PromptDialog.PromptCallback {
                override fun onValueEntered(newValue: Double, inputUnit: String) {
                    // The unit entered with the value passes through as the currency argument,
                    // together with the task being edited.
                    callback.onCostEntered(newValue, inputUnit, task)
                }
            })
        // Called only after PromptDialog.show returns, so the owner receives the handle once the
        // dialog has been built.
        callback.onDialogCreated(dialog)
    }

    interface CostPromptCallback {
        fun onDialogCreated(dialog: DialogHandle)

        fun onCostEntered(
            newCost: Double,
            currency: String,
            task: Task
        )
    }
}
