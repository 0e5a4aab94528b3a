/*
 * Lists what a task details screen can display: the task, its project, user, attributes, names,
 * forms, mini map, messages, mentions and adapter items. showDetails receives a TaskDetailsData,
 * which is itself a presenter of this view type. setTaskPermissions hands over the edit and delete
 * checks.
 */
package app.task.view

import adapter.AdapterItem
import app.fields.MiniMap
import app.presenter.View2
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName

interface TaskDetailsView : View2 {
    fun showSpecialMentions(specialMentions: List<String>)
    fun showMessage(message: String)
    fun showDetails(taskDetailsData: TaskDetailsData)
    fun showUser(projectUser: ProjectUser)
    fun showProject(fatProject: FatProject)
    fun showAdapterItems(adapterItems: List<AdapterItem<*>>)
    fun setTaskPermissions(taskPermissions: TaskPermissions)
    fun showTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>)
    fun showTask(fatTask: FatTask)
    fun showTaskNames(taskNames: List<String>)
    fun showForms(forms: Iterable<FormWithTemplateName>)
    fun showMiniMap(miniMap: MiniMap)
}
