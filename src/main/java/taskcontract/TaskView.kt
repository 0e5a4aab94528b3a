package taskcontract

import adapter.AdapterItem
import app.callbacks.SpecialMentionsListener
import app.dialog3.DialogHandle
import app.fields.MiniMap
import app.presenter.View2
import app.task.view.TaskPermissions
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName

/**
 * The task screen as its logic sees it: what the loaders deliver (also the special mentions), and the bubble and effort
 * actions the screen hands on to the task callback.
 */
interface TaskView : SpecialMentionsListener, View2 {
    fun onTaskNamesLoaded(taskNames: List<String>)
    fun showTask(fatTask: FatTask)
    fun onFatTaskUpdated(fatProject: FatProject)
    fun setTaskDetails(details: TaskDetails?)
    fun onSortedFatTasksChanged(adapterItems: List<AdapterItem<*>>)
    fun onTaskPermissionsChanged(taskPermissions: TaskPermissions)
    fun onTaskTypeAttributesChanged(taskTypeAttributes: List<TaskTypeAttribute>)
    fun onProjectUserChanged(projectUser: ProjectUser)
    fun showForms(forms: Iterable<FormWithTemplateName>)
    fun showMiniMap(miniMap: MiniMap)
    fun onRestrictionChecked(isFileRestricted: Boolean, attachment: Attachment)
    fun showMessage(message: String)
    fun openDialog(dialog: DialogHandle)

    fun onBubbleLinkClick(bubble: Bubble)
    fun onBubblePhotoClick(bubble: Bubble)
    fun onBubbleFileClick(bubble: Bubble)
    fun onEffortSubmitted(newManpower: Double, manPowerUnit: Project.ManPowerUnit, newCost: Double, currency: String, task: Task)
    fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)
    fun onCostChanged(newCost: Double, currency: String, task: Task)
}
