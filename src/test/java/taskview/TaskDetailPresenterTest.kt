package taskview

import adapter.AdapterItem
import net.cydalio.app.networking.jsonModels.AppConfig
import app.config.AppConfigCache
import app.config.AppConfigManager
import app.dialog3.DialogHandle
import app.fields.MiniMap
import app.task.view.TaskPermissions
import app.task.view.TaskTextProvider
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import taskcontract.TaskDetails
import taskcontract.TaskItemTypes
import taskcontract.TaskView
import java.util.UUID

/**
 * A task's messages of two days reach the screen under the messages header, each day with its date row, and the
 * current user's text as its own row type.
 */
class TaskDetailPresenterTest {
    private var shown: List<AdapterItem<*>> = emptyList()

    private val view = object : TaskView {
        override fun onSortedFatTasksChanged(adapterItems: List<AdapterItem<*>>) { shown = adapterItems }
        override fun isReady() = true
        override fun onSpecialMentionsLoaded(specialMentionStrings: List<String>) {}
        override fun onTaskNamesLoaded(taskNames: List<String>) {}
        override fun showTask(fatTask: FatTask) {}
        override fun onFatTaskUpdated(fatProject: FatProject) {}
        override fun setTaskDetails(details: TaskDetails?) {}
        override fun onTaskPermissionsChanged(taskPermissions: TaskPermissions) {}
        override fun onTaskTypeAttributesChanged(taskTypeAttributes: List<TaskTypeAttribute>) {}
        override fun onProjectUserChanged(projectUser: ProjectUser) {}
        override fun showForms(forms: Iterable<FormWithTemplateName>) {}
        override fun showMiniMap(miniMap: MiniMap) {}
        override fun onRestrictionChecked(isFileRestricted: Boolean, attachment: Attachment) {}
        override fun showMessage(message: String) {}
        override fun openDialog(dialog: DialogHandle) {}
        override fun onBubbleLinkClick(bubble: Bubble) {}
        override fun onBubblePhotoClick(bubble: Bubble) {}
        override fun onBubbleFileClick(bubble: Bubble) {}
        override fun onEffortSubmitted(newManpower: Double, manPowerUnit: Project.ManPowerUnit, newCost: Double, currency: String, task: Task) {}
        override fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) {}
        override fun onCostChanged(newCost: Double, currency: String, task: Task) {}
    }

    private val texts = object : TaskTextProvider {
        override fun getTitle() = "Related tasks"
        override fun getSubtitle() = "Related RFIs"
        override fun getPrimaryText() = "Forms"
        override fun getSecondaryText() = "Checklist"
        override fun getActionText() = "Messages"
        override fun getEmptyText() = "QR stickers"
        override fun getErrorMessage(throwable: Throwable?): String? = null
    }

    private val flags = AppConfigManager(object : AppConfigCache {
        override fun getIntFlag(flagName: String, defaultValue: Int) = defaultValue
        override fun getBooleanFlag(flagName: String, defaultValue: Boolean) = defaultValue
        override fun putIntIfAbsent(flagName: String, value: Int) {}
        override fun saveAppConfig(appConfig: AppConfig) {}
        override fun getStringSet(flagName: String, defaultValue: Set<String>?) = defaultValue
    }) { throw IllegalStateException("no context needed") }

    private fun text(taskId: UUID, projectId: UUID, userId: Long, at: DateTime, content: String) = FatBubble(
        Bubble(UUID.randomUUID(), content, Bubble.Kind.TEXT, null, null, null, null, null, null, projectId, taskId, userId,
            null, null, null, at, at, null), "Ann", "Lee", "ann@example.com", null)

    @Test
    fun messagesOfTwoDaysShowWithTheirDates() {
        val taskId = UUID.randomUUID()
        val projectId = UUID.randomUUID()
        val day1 = DateTime(2026, 3, 2, 9, 0)
        val task = Task(taskId, "Fix door", Task.Priority.P2, isGeoPinned = false, projectId = projectId, ownerUserId = 7L,
            deviceCreatedAt = day1, deviceUpdatedAt = day1)
        val presenter = TaskDetailPresenter(view, taskId, 7L, flags, DateTimeFormat.forPattern("yyyy-MM-dd"), texts)

        presenter.onFatTaskSelected(FatTask(task, null, null, null, null, null, null, "Ann", "Lee"))
        presenter.onFatBubblesLoaded(listOf(
            text(taskId, projectId, 8L, day1.plusDays(1), "done"),
            text(taskId, projectId, 7L, day1.plusHours(2), "on it"),
        ))

        assertEquals(listOf("Messages", "2026-03-02", "on it", "2026-03-03", "done"),
            shown.map { (it.getItem() as? FatBubble)?.bubble?.content ?: it.getItem() })
        assertEquals(listOf(TaskItemTypes.title, TaskItemTypes.sectionHeader, TaskItemTypes.ownTextBubble,
            TaskItemTypes.sectionHeader, TaskItemTypes.textBubble).map { it.getViewType() },
            shown.map { it.getViewType() })
    }
}
