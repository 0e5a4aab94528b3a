package taskcallback

import access.AttachViewCallback
import app.fields.MiniMap
import app.fields.PinLink
import net.cydalio.models.Attachment
import net.cydalio.models.BelmeTia
import net.cydalio.models.Bubble
import net.cydalio.models.Project
import net.cydalio.models.Rfi
import net.cydalio.models.Task
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import java.util.UUID

/** What the task screen's view asks its controller to do: edits, links, navigation and media. */
interface TaskMvpViewCallback : AttachViewCallback {
    fun editTask(taskId: UUID, projectId: UUID)
    fun deleteTask(task: Task)
    fun duplicateTask(task: Task)
    fun renameTask(name: String, task: Task)
    fun maxTaskNameLength(): Int
    fun taskNameSuggestions(): List<String>

    fun addComment(text: String, task: FatTask)
    fun editComment(text: String, bubble: Bubble, task: FatTask)
    fun deleteComment(bubble: Bubble)
    fun addCheckItems(names: List<String>, task: Task)
    fun renameCheckItem(name: String, checkItem: TaskCheckItem)
    fun toggleCheckItem(checkItem: TaskCheckItem)
    fun applyTemplateChecklist(templateChecklist: TemplateChecklist, task: Task)

    fun updateManpower(manpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)
    fun updateCost(cost: Double, currency: String, task: Task)
    fun updateEffort(manpower: Double, manPowerUnit: Project.ManPowerUnit, cost: Double, currency: String, task: Task)

    fun attachFile(attachment: Attachment, task: Task)
    fun linkTasks(taskIds: List<UUID>, task: Task)
    fun createForm(templateName: String, task: Task)
    fun unlinkTask(linkedTask: Task, task: Task)
    fun unlinkForm(formId: UUID, taskId: UUID)
    fun unlinkBelmeTia(key: BelmeTia.Key)
    /** Looks up the sticker of the key and hands it, as a related item, to onUnlinkRequested. */
    fun requestBelmeTiaUnlink(key: BelmeTia.Key?, onUnlinkRequested: (PinLink) -> Unit)

    fun takePhoto()
    fun uploadFromDevice()
    fun pickPhotoFromCydalio()

    fun openTask(task: Task)
    fun openForm(form: FormWithTemplateName)
    fun openRfi(rfi: Rfi)
    /** Loads who linked the sticker and when, then calls onLoaded with the user's name and the date text. */
    fun openBelmeTia(belmeTia: BelmeTia, onLoaded: (username: String, date: String) -> Unit)
    fun openMiniMap(miniMap: MiniMap)
    fun openCheckItem(checkItem: TaskCheckItem)
    fun openBubble(bubble: Bubble)
    fun openBubbleLink(bubble: Bubble)
    fun openBubblePhoto(bubble: Bubble)
    fun openBubbleFile(bubble: Bubble)
    fun playVideo(bubble: Bubble)
    fun showNotice(messageResId: Int)
}
