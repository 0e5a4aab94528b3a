/*
 * Shows a one-value prompt dialog for a task's manpower, labelled with the project's manpower unit
 * and prefilled with the task's current value. The dialog handle and the entered value are both
 * reported through ManpowerPromptCallback.
 */
package app.task.ui

import access.TaskOperations
import android.content.Context
import app.dialog3.DialogHandle
import dialogs.PromptDialog
import net.cydalio.app.R
import net.cydalio.models.Project
import net.cydalio.models.Task

class ManpowerPromptController(
    private val context: Context,
    private val callback: ManpowerPromptCallback
) {

    fun showManpowerPrompt(task: Task, project: Project) {
        callback.onDialogCreated(PromptDialog.show(
            context,
            TaskOperations.getManPowerUnitLabel(context, project.manPowerUnit),
            task.manPowerValue,
            R.style.FwManpowerCostPromptDialogTextInputHint,
            R.string.fw_manpower,
            object : PromptDialog.PromptCallback {
                // The unit reported is the project's manPowerUnit captured when the prompt opened,
                // not the inputUnit string passed back by the dialog.
                override fun onValueEntered(newValue: Double, inputUnit: String) {
                    callback.onManpowerChanged(newValue, project.manPowerUnit, task)
                }
            }
        ))
    }

    interface ManpowerPromptCallback {
        fun onDialogCreated(dialog: DialogHandle)
        fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)
    }
}
