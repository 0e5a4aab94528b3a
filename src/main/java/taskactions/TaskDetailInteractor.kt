package taskactions

import access.BubbleFactory
import access.TaskOperations
import android.content.Context
import app.fields.MiniMap
import app.fields.PinLink
import app.welbetix.TaskActionPresenter
import events.ProjectResourceOp
import events.TaskChange
import events.TaskRelationChange
import forms.CheckItemService
import forms.TaskFormOperations
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.FileDownloader
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.specialMentions.MentionCandidate
import net.cydalio.app.ui.lib.specialMentions.MentionsController
import net.cydalio.app.ui.lib.specialMentions.SpecialCandidatesDetector
import app.cydalio.view.PickedFileInfo
import net.cydalio.models.Attachment
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia
import net.cydalio.app.db.curation.ProjectEventBatch
import app.sync.toJson
import net.cydalio.models.Bubble
import net.cydalio.models.Form
import net.cydalio.models.Project
import net.cydalio.models.Rfi
import net.cydalio.models.Task
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TaskForm
import net.cydalio.models.TaskRelation
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import org.joda.time.DateTime
import taskcallback.TaskMvpViewCallback
import text.UuidComparator

/**
 * Carries out what the task screen asks for: writes go through the curation store on the rx
 * runner or the IO scope, and navigation goes back to the [TaskDetailView].
 */
class TaskDetailInteractor(
    private val userId: Long,
    private val taskId: UUID,
    private val projectId: UUID,
    private val mentionsHelper: MentionsController,
    private val rxRunner: SingleRequestRunner,
    private val appComponent: AppComponent,
    private val scope: CoroutineScope,
    private val viewRef: WeakReference<out TaskDetailView>,
) : TaskMvpViewCallback, TaskActionPresenter.Callback {

    /** What the interactor hands back to the screen that hosts it. */
    interface TaskDetailView {
        fun onTaskCreated(task: Task, isTaskCreation: Boolean)
        fun onTaskUpdated(task: Task)
        fun onTaskRelationChanged(taskId: UUID, projectId: UUID)
        fun onQrLinked()
        fun onFormsSectionShown()
        fun onLoadingFinished()
        fun onRefreshRequested()
        fun onBubbleChanged(bubble: Bubble)
        fun onBubbleAdded(bubble: Bubble)
        fun onCheckItemChanged()
        fun onBubbleUpdated(bubble: Bubble)
        fun onBubbleRemoved(bubble: Bubble)
        fun onRelatedFormSelected(form: Form, templateName: String?, isFormCreation: Boolean)
        fun onRfiChanged(rfi: Rfi)
        fun onMiniMapHidden(miniMap: MiniMap)
        fun onMiniMapShown(miniMap: MiniMap)
        fun showToast(resId: Int)
        fun onUploadFinished()
        fun onStateReset()
    }

    private val view get() = viewRef.get()
    private val daos get() = appComponent.daos
    private val curator get() = appComponent.curationStore
    private val taskActions = TaskActionPresenter(userId, projectId, null, rxRunner, appComponent, WeakReference(this))

    override fun onTaskChanged(task: Task, isTaskCreation: Boolean) {
        view?.onTaskCreated(task, isTaskCreation)
    }

    override fun onTaskDeleted() {
        view?.onQrLinked()
    }

    /** Links the scanned (or typed) sticker code to this task. */
    fun onLinkQrCode(code: String, isManual: Boolean) {
        scope.launch {
            val now = DateTime.now()
            val key = BelmeTia.Key(code, BelmeTia.EntityType.Task, taskId)
            if (daos.belmeTiaCodesDao.findByKey(key) == null) {
                val link = BelmeTia(UUID.randomUUID(), code, BelmeTia.EntityType.Task, taskId, projectId, userId, userId,
                    null, null, now, now, null)
                // QR links have no curation handler: the row and its upload (sync.QrCodeRepository sends it) are
                // stored together, as the savers store theirs.
                val upload = RemoteBelmeTia(UUID.randomUUID(), link.id, key, taskId, projectId, RemoteBelmeTia.ApiEvent.POST,
                    userId, now.millis, link.toJson(appComponent.moshi, BelmeTia::class.java))
                ProjectEventBatch.fireEventsOnSuccess(appComponent.logger) {
                    appComponent.database.executeInTransaction {
                        daos.belmeTiaCodesDao.insert(link)
                        daos.remoteBelmeTiaCodesDao.insert(upload)
                    }
                    markTableChangedForProject(daos.belmeTiaCodesDao.tableName, projectId)
                    markTableUpdated(daos.remoteBelmeTiaCodesDao.tableName)
                }
            }
        }
    }

    fun uploadFiles(files: List<PickedFileInfo>) {
        val targetBackend = appComponent.targetBackends().forProject(projectId) ?: return
        rxRunner.executeSingle {
            BubbleFactory.uploadFiles(files, userId, taskId, projectId, targetBackend,
                appComponent.dateTimeFormatters().isoDateTimeFormatter, appComponent.appContext, appComponent.twoLevelCache,
                curator, appComponent.httpClient, FileDownloader(), appComponent.formatter.getBubbleTagService(),
                appComponent.fileStore)
        }
    }

    override fun editTask(taskId: UUID, projectId: UUID) {
        view?.onTaskRelationChanged(taskId, projectId)
    }

    override fun deleteTask(task: Task) {
        taskActions.deleteTask(task)
        view?.onQrLinked()
    }

    override fun duplicateTask(task: Task) = taskActions.openTask(task)

    override fun renameTask(name: String, task: Task) {
        rxRunner.executeSingle {
            TaskOperations.changeName(name, task, userId, curator, daos.projectUserDao, daos.taskUserDao, appComponent.appContext)
        }
    }

    override fun maxTaskNameLength() = 255

    /** The words EntryAutoCompleteHelper keeps for this project once comments are sent. */
    override fun taskNameSuggestions(): List<String> =
        appComponent.appContext.appContext.getSharedPreferences("entry_autocomplete", Context.MODE_PRIVATE)
            .getStringSet(projectId.toString(), emptySet()).orEmpty().sorted()

    /** Users mentioned with @ in the text, as the mentions controller knows them. */
    private fun mentionedUserIds(text: String): List<Long> =
        mentionsHelper.mentions.filterIsInstance<MentionCandidate.LongIdCandidate>()
            .filter { text.contains(it.pattern) }.map { it.id }.distinct()

    override fun addComment(text: String, task: FatTask) {
        rxRunner.executeSingle {
            TaskOperations.postBubble(text, null, null, null, null, null, mentionedUserIds(text),
                SpecialCandidatesDetector.getAllHashtags(text, true), task, userId, curator,
                daos.projectUserDao, daos.taskUserDao, daos.entityTagDao, daos.entityTaggingDao)
        }
    }

    override fun editComment(text: String, bubble: Bubble, task: FatTask) {
        rxRunner.executeSingle {
            TaskOperations.editBubble(text, null, null, null, null, mentionedUserIds(text),
                SpecialCandidatesDetector.getAllHashtags(text, true), task, bubble, userId, curator,
                daos.projectUserDao, daos.taskUserDao, daos.entityTagDao, daos.entityTaggingDao, appComponent.appContext)
        }
    }

    override fun deleteComment(bubble: Bubble) {
        rxRunner.executeSingle {
            BubbleFactory.deleteBubble(bubble, userId, curator, appComponent.appContext, daos.attachmentDao,
                daos.projectUserDao, appComponent.photoRepository)
        }
    }

    override fun addCheckItems(names: List<String>, task: Task) {
        rxRunner.executeSingle {
            CheckItemService.createCheckItems(names, userId, task.id, task.projectId, appComponent.fileStore, curator,
                appComponent.appContext)
        }
    }

    override fun renameCheckItem(name: String, checkItem: TaskCheckItem) {
        rxRunner.executeSingle {
            CheckItemService.renameCheckItem(name, checkItem, userId, curator, daos.projectUserDao, appComponent.appContext)
        }
    }

    override fun toggleCheckItem(checkItem: TaskCheckItem) {
        rxRunner.executeSingle { CheckItemService.toggleCheckItem(checkItem, userId, curator) }
    }

    override fun applyTemplateChecklist(templateChecklist: TemplateChecklist, task: Task) {
        rxRunner.executeSingle {
            CheckItemService.addTemplateChecklistItems(templateChecklist.id, userId, task.id, task.projectId, curator,
                daos.templateChecklistDao, daos.templateCheckItemDao, daos.entityTagDao, appComponent.fileStore,
                daos.entityTaggingDao, appComponent.appContext)
        }
    }

    override fun updateManpower(manpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) =
        taskActions.updateManpower(manpower, manPowerUnit, task)

    override fun updateCost(cost: Double, currency: String, task: Task) = taskActions.updateCost(cost, currency, task)

    override fun updateEffort(manpower: Double, manPowerUnit: Project.ManPowerUnit, cost: Double, currency: String, task: Task) =
        taskActions.updateManpowerAndCost(manpower, manPowerUnit, cost, currency, task)

    override fun attachFile(attachment: Attachment, task: Task) {
        val targetBackend = appComponent.targetBackends().forProject(task.projectId) ?: return
        rxRunner.executeSingle {
            BubbleFactory.attachUploadedFile(attachment.id, attachment.name, attachment.fullFileUrl, userId, task.id,
                task.projectId, targetBackend, curator, appComponent.dateTimeFormatters().isoDateTimeFormatter,
                appComponent.appContext, appComponent.twoLevelCache, appComponent.formatter.getBubbleTagService(),
                appComponent.fileStore)
        }
    }

    override fun linkTasks(taskIds: List<UUID>, task: Task) {
        scope.launch {
            val now = DateTime.now()
            val relations = taskIds.filter { it != task.id && daos.taskRelationDao.findActiveTaskRelation(task.id, it) == null }
                .map { related(task, it, now) }
            // TaskRelationsListed is the change the relation syncer posts as new relations.
            if (relations.isNotEmpty()) {
                curator.applyUiChange(TaskRelationChange.TaskRelationsListed(relations, task.projectId, userId, now.millis))
            }
        }
    }

    /** A relation keeps its two tasks in UuidComparator's order, the order the relations table is looked up in. */
    private fun related(task: Task, otherTaskId: UUID, now: DateTime): TaskRelation {
        val (task1Id, task2Id) = UuidComparator.orderedPair(task.id, otherTaskId)
        return TaskRelation(UUID.randomUUID(), task.projectId, task1Id, task2Id, userId, deviceCreatedAt = now, deviceUpdatedAt = now)
    }

    /** The name comes from the related-task prompt: a new task is made and related to this one. */
    override fun createForm(templateName: String, task: Task) {
        scope.launch {
            val now = DateTime.now()
            val newTask = TaskOperations.createTask(task.projectId, userId, now, now, daos.statusDao, name = templateName)
            val relation = related(task, newTask.id, now)
            curator.applyUiChanges(listOf(
                TaskChange.TaskCreated(newTask, userId, now.millis),
                TaskRelationChange.TaskRelationsListed(listOf(relation), task.projectId, userId, now.millis)))
            appComponent.mainHandler.post { view?.onTaskCreated(newTask, true) }
        }
    }

    override fun unlinkTask(linkedTask: Task, task: Task) {
        scope.launch {
            val relation = daos.taskRelationDao.findActiveTaskRelation(task.id, linkedTask.id)
                ?: daos.taskRelationDao.findActiveTaskRelation(linkedTask.id, task.id) ?: return@launch
            // TaskRelationAdded is the change the relation syncer sends as a removal.
            curator.applyUiChange(TaskRelationChange.TaskRelationAdded(relation, userId, DateTime.now().millis))
        }
    }

    override fun unlinkForm(formId: UUID, taskId: UUID) {
        scope.launch {
            val taskForm = daos.taskFormDao.findActiveTaskFormFor(taskId, formId) ?: return@launch
            curator.applyUiChange(ProjectResourceOp.Delete(taskForm, TaskForm::class, userId, DateTime.now().millis))
        }
    }

    override fun unlinkBelmeTia(key: BelmeTia.Key) {
        scope.launch {
            daos.belmeTiaCodesDao.deleteByKey(key)
        }
    }

    override fun requestBelmeTiaUnlink(key: BelmeTia.Key?, onUnlinkRequested: (PinLink) -> Unit) {
        if (key == null) return
        scope.launch {
            val link = daos.belmeTiaCodesDao.findByKey(key) ?: return@launch
            appComponent.mainHandler.post { onUnlinkRequested(PinLink.QrLink(link, true)) }
        }
    }

    override fun takePhoto() { view?.onStateReset() }
    override fun uploadFromDevice() { view?.onCheckItemChanged() }
    override fun pickPhotoFromCydalio() { view?.onUploadFinished() }

    override fun openTask(task: Task) { view?.onTaskUpdated(task) }
    override fun openForm(form: FormWithTemplateName) { view?.onRelatedFormSelected(form.form, form.templateName, false) }
    override fun openRfi(rfi: Rfi) { view?.onRfiChanged(rfi) }

    override fun openBelmeTia(belmeTia: BelmeTia, onLoaded: (username: String, date: String) -> Unit) {
        scope.launch {
            val user = daos.userDao.findById(belmeTia.creatorUserId)
            val date = appComponent.dateTimeFormatters().dateFormatter.print(belmeTia.createdAt ?: belmeTia.deviceCreatedAt)
            appComponent.mainHandler.post { onLoaded(user?.fullNameOrEmail ?: "", date) }
        }
    }

    override fun openMiniMap(miniMap: MiniMap) { view?.onMiniMapShown(miniMap) }

    /** The check item's delete action (TaskDetailAdapter hands it on as onCheckItemClick). */
    override fun openCheckItem(checkItem: TaskCheckItem) {
        rxRunner.executeSingle {
            CheckItemService.deleteCheckItem(checkItem, userId, curator, daos.projectUserDao, appComponent.appContext)
        }
    }

    override fun openBubble(bubble: Bubble) { view?.onBubbleChanged(bubble) }
    override fun openBubbleLink(bubble: Bubble) { view?.onBubbleAdded(bubble) }
    override fun openBubblePhoto(bubble: Bubble) { view?.onBubbleUpdated(bubble) }
    override fun openBubbleFile(bubble: Bubble) { view?.onBubbleAdded(bubble) }
    override fun playVideo(bubble: Bubble) { view?.onBubbleRemoved(bubble) }
    override fun showNotice(messageResId: Int) { view?.showToast(messageResId) }

    override fun onStartImageScribble() { view?.onLoadingFinished() }
    override fun onStartPlanCrop(miniMap: MiniMap) { view?.onMiniMapHidden(miniMap) }
    // FileDialogs reports its "new file" row here when online (offline it alerts by itself): upload a file.
    override fun createNoConnectionDialog() { view?.onRefreshRequested() }

    // Length bounds of the related task title and the form description prompts.
    override fun getTaskStatus() = 1
    override fun getTaskTemplateId() = 255
    override fun getFormTemplateDescription() = 1
    override fun getFormTemplateAutoAttachText() = 255

    override fun createSubmittedForm(formId: UUID, formTemplateId: UUID, taskId: UUID, projectId: UUID) {
        rxRunner.executeSingle {
            TaskFormOperations.addFormToTask(taskId, formId, formTemplateId, projectId, userId, daos.taskFormDao,
                daos.formDao, daos.formTemplateDao, appComponent.fileStore, curator)
        }
    }

    override fun createNewForm(description: String, formTemplateId: UUID, formTemplateName: String, taskId: UUID, projectId: UUID) {
        rxRunner.subscribeSingle({ form: Form? -> if (form != null) view?.onRelatedFormSelected(form, formTemplateName, true) }) {
            TaskFormOperations.createFormFromTemplate(taskId, projectId, description, formTemplateId, userId, daos,
                appComponent.searchHelper, appComponent.fileStore, curator)
        }
    }
}
