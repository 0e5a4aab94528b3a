package taskview

import adapter.AdapterItem
import adapter.ItemInfo
import app.attach.TaskPermissionPolicy
import app.callbacks.FatBubbleListener
import app.callbacks.FatTaskCheckItemListener
import app.callbacks.FatTaskListener
import app.callbacks.ProjectTaskListener
import app.callbacks.RfiListener
import app.callbacks.SpecialMentionsListener
import app.callbacks.UuidListListener
import app.config.AppConfigManager
import app.data.loaders.BelmeTiaLoader
import app.data.loaders.FormsLoader
import app.fields.MiniMap
import app.fields.PinLink
import app.filter.list.AdapterItemImpl
import app.presenter.BasePresenter
import app.prisafen.RelatedTasksListener
import app.project.presenters.ProjectListener
import app.project.presenters2.SortedFatTasksListener
import app.projectuser.UserActionListener
import app.task.view.TaskPermissions
import app.task.view.TaskRelationView
import app.task.view.TaskTextProvider
import app.task.view.TaskTypeAttributeView
import app.markup2.PermissionGuard.isAllowed
import loaders.MiniMapLoader
import net.cydalio.collections.SortedStore
import net.cydalio.logger.Lumber
import net.cydalio.models.BelmeTia
import net.cydalio.models.Bubble
import net.cydalio.models.ProjectUser
import net.cydalio.models.Rfi
import net.cydalio.models.TaskRelation
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.FormWithTemplateName
import org.joda.time.format.DateTimeFormatter
import taskcontract.TaskDetails
import taskcontract.TaskItemTypes
import taskcontract.TaskView
import java.util.UUID

/**
 * The task screen's data side: every loader the controller registers reports here, and the presenter turns what has
 * arrived into the detail list (plan, related tasks/RFIs/forms/QR stickers, checklist, messages grouped by day) and the
 * task, project, permissions and suggestions the view shows. Section titles come from the text provider.
 */
class TaskDetailPresenter(
    view: TaskView,
    private val taskId: UUID,
    private val currentUserId: Long,
    @Suppress("UNUSED_PARAMETER") featureFlags: AppConfigManager,
    private val displayFormatter: DateTimeFormatter,
    private val textProvider: TaskTextProvider,
) : BasePresenter<TaskView>(view),
    FatTaskListener,
    ProjectListener,
    RfiListener,
    BelmeTiaLoader.Listener,
    FatBubbleListener,
    FatTaskCheckItemListener,
    MiniMapLoader.Listener,
    RelatedTasksListener,
    TaskTypeAttributeView,
    TaskRelationView,
    UserActionListener,
    SortedFatTasksListener,
    SpecialMentionsListener,
    ProjectTaskListener,
    FormsLoader.Listener,
    UuidListListener {

    private var fatTask: FatTask? = null
    private var projectUser: ProjectUser? = null
    private var isUserAssociated = false
    private var miniMap: MiniMap? = null
    private var relatedTasks: List<FatTask> = emptyList()
    private var taskRelations: List<TaskRelation> = emptyList()
    private var rfis: List<Rfi> = emptyList()
    private var forms: List<FormWithTemplateName> = emptyList()
    private var ownFormIds: Set<UUID> = emptySet()
    private var belmeTias: List<BelmeTia> = emptyList()
    private var checkItems: List<FatTaskCheckItem> = emptyList()
    private var bubbles: List<FatBubble> = emptyList()

    /** The edit check follows the user's role and association; deleting also weighs whether the task has messages. */
    private fun refreshPermissions() {
        val role = projectUser?.role ?: return
        view.onTaskPermissionsChanged(
            TaskPermissions(
                canEditTask = TaskPermissionPolicy.getPartialTaskPermission(role, isUserAssociated),
                canDeleteTask = TaskPermissionPolicy.getFullTaskPermission(role, bubbles.isNotEmpty(), isUserAssociated),
            )
        )
    }

    private fun canEdit(): Boolean {
        val role = projectUser?.role ?: return false
        return TaskPermissionPolicy.getPartialTaskPermission(role, isUserAssociated).isAllowed()
    }

    private fun refreshItems() {
        if (fatTask == null) return
        val canEdit = canEdit()
        val items = mutableListOf<AdapterItem<*>>()
        miniMap?.let { items.add(AdapterItemImpl(it.floorplan.id, it, TaskItemTypes.miniMap)) }
        addSection(items, textProvider.getTitle(), relatedTasks.map { related ->
            val linked = taskRelations.any { it.task1Id == related.task.id || it.task2Id == related.task.id }
            related.task.id to PinLink.Task(related, canEdit && linked)
        })
        addSection(items, textProvider.getSubtitle(), rfis.map { it.id to PinLink.Rfi(it, false) })
        addSection(items, textProvider.getPrimaryText(), forms.map {
            it.form.id to PinLink.Form(it, canEdit && it.form.id in ownFormIds)
        })
        addSection(items, textProvider.getEmptyText(), belmeTias.map { it.id to PinLink.QrLink(it, canEdit) })
        if (checkItems.isNotEmpty()) {
            items.add(header(textProvider.getSecondaryText()))
            checkItems.forEach { items.add(AdapterItemImpl(it.taskCheckItem.id, it, TaskItemTypes.checkItem)) }
        }
        val shownBubbles = bubbles.filter { bubbleType(it) != null }
        if (shownBubbles.isNotEmpty()) {
            items.add(header(textProvider.getActionText()))
            var day: String? = null
            shownBubbles.sortedBy { it.bubble.deviceCreatedAt }.forEach { fatBubble ->
                val bubbleDay = displayFormatter.print(fatBubble.bubble.deviceCreatedAt)
                if (bubbleDay != day) {
                    day = bubbleDay
                    items.add(AdapterItemImpl("day:$bubbleDay", bubbleDay, TaskItemTypes.sectionHeader))
                }
                items.add(AdapterItemImpl(fatBubble.bubble.id, fatBubble, bubbleType(fatBubble)!!))
            }
        }
        view.onSortedFatTasksChanged(items)
    }

    private fun addSection(items: MutableList<AdapterItem<*>>, title: String, links: List<Pair<UUID, PinLink>>) {
        if (links.isEmpty()) return
        items.add(header(title))
        links.forEach { (id, link) -> items.add(AdapterItemImpl(id, link, TaskItemTypes.relatedItem)) }
    }

    private fun header(title: String): AdapterItem<String> = AdapterItemImpl("header:$title", title, TaskItemTypes.title)

    /** The list's row type of a message: by its kind, and whether the current user wrote it; null for unknown kinds. */
    private fun bubbleType(fatBubble: FatBubble): ItemInfo<FatBubble>? {
        val own = fatBubble.bubble.userId == currentUserId
        return when (fatBubble.bubble.kind) {
            Bubble.Kind.LOG -> TaskItemTypes.eventBubble
            Bubble.Kind.TEXT -> if (own) TaskItemTypes.ownTextBubble else TaskItemTypes.textBubble
            Bubble.Kind.PHOTO, Bubble.Kind.PHOTO_WITH_ANNOTATIONS, Bubble.Kind.DRAWING_WITH_ANNOTATIONS ->
                if (own) TaskItemTypes.ownPhotoBubble else TaskItemTypes.photoBubble
            Bubble.Kind.PHOTO_SPHERE -> if (own) TaskItemTypes.ownFileBubble else TaskItemTypes.fileBubble
            Bubble.Kind.ATTACHMENT -> if (own) TaskItemTypes.ownVideoBubble else TaskItemTypes.videoBubble
            Bubble.Kind.VIDEO -> if (own) TaskItemTypes.ownLinkBubble else TaskItemTypes.linkBubble
            Bubble.Kind.UNKNOWN -> null
        }
    }

    private fun refreshDetails() {
        val bubbles = bubbles
        val checkItems = checkItems
        view.setTaskDetails(object : TaskDetails {
            override fun bubbles(): List<FatBubble> = bubbles
            override fun checkItems(): List<FatTaskCheckItem> = checkItems
        })
    }

    // FatTaskListener
    override fun onTaskLoadCompleted() {}

    override fun onTaskNotFound() {
        fatTask = null
        view.onSortedFatTasksChanged(emptyList())
    }

    override fun onFatTaskSelected(fatTask: FatTask) {
        this.fatTask = fatTask
        textProvider.clearErrors()
        view.showTask(fatTask)
        refreshItems()
    }

    override fun onTaskLoadFailed(throwable: Throwable) = showError(throwable)

    // ProjectListener
    override fun onProjectFound(project: FatProject) {
        view.onFatTaskUpdated(project)
    }

    override fun onProjectMissing(projectId: UUID) {}

    // RfiListener
    override fun onRfisPresentationStarted() {}

    override fun onRfisPresentationDidEnd(rfis: List<Rfi>) {
        this.rfis = rfis
        refreshItems()
    }

    override fun onRfisPresentationFailed(throwable: Throwable) = showError(throwable)

    // BelmeTiaLoader.Listener
    override fun onBelmeTiasLoaded(belmeTias: List<BelmeTia>) {
        this.belmeTias = belmeTias
        refreshItems()
    }

    override fun onBelmeTiasLoadFailed(throwable: Throwable) = showError(throwable)

    // FatBubbleListener
    override fun onComplete() {}

    override fun onFatBubblesLoaded(fatBubbles: List<FatBubble>) {
        bubbles = fatBubbles
        refreshDetails()
        refreshPermissions()
        refreshItems()
    }

    override fun onError(throwable: Throwable) = showError(throwable)

    // FatTaskCheckItemListener
    override fun onTaskCheckItemsLoadCompleted() {}

    override fun onFatTaskCheckItemsLoaded(fatTaskCheckItems: List<FatTaskCheckItem>) {
        checkItems = fatTaskCheckItems
        refreshDetails()
        refreshItems()
    }

    override fun onTaskCheckItemsLoadFailed(throwable: Throwable) = showError(throwable)

    // MiniMapLoader.Listener
    override fun onMiniMapLoaded(miniMap: MiniMap?) {
        this.miniMap = miniMap
        if (miniMap != null) view.showMiniMap(miniMap)
        refreshItems()
    }

    override fun onMiniMapLoadFailed(throwable: Throwable) = showError(throwable)

    // RelatedTasksListener: the tasks related to this one
    override fun onCompleted() {}

    override fun onLoadError(throwable: Throwable) = showError(throwable)

    override fun onFatTasks(fatTasks: List<FatTask>) {
        relatedTasks = fatTasks
        refreshItems()
    }

    // TaskTypeAttributeView
    override fun setTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>) {
        view.onTaskTypeAttributesChanged(taskTypeAttributes)
    }

    override fun clearTaskTypeAttributes() {
        view.onTaskTypeAttributesChanged(emptyList())
    }

    // TaskRelationView; also every loader's failure: logged, and shown when the text provider has a message for it
    override fun showError(throwable: Throwable) {
        Lumber.logger.d(throwable)
        textProvider.getErrorMessage(throwable)?.let { view.showMessage(it) }
    }

    override fun setTaskRelations(taskRelations: MutableList<TaskRelation>) {
        this.taskRelations = taskRelations
        refreshItems()
    }

    override fun clearRelations() {
        taskRelations = emptyList()
        refreshItems()
    }

    // UserActionListener: the current user's membership
    override fun onProjectUserChanged(projectUser: ProjectUser) {
        this.projectUser = projectUser
        view.onProjectUserChanged(projectUser)
        refreshPermissions()
        refreshItems()
    }

    // SortedFatTasksListener: the project's tasks, for name suggestions
    override fun onSortedFatTasksChanged(sortedActiveFatTasks: SortedStore<FatTask>) {
        view.onTaskNamesLoaded(sortedActiveFatTasks.filter { it.task.id != taskId }.mapNotNull { it.task.name })
    }

    // SpecialMentionsListener
    override fun onSpecialMentionsLoaded(specialMentionStrings: List<String>) {
        view.onSpecialMentionsLoaded(specialMentionStrings)
    }

    // ProjectTaskListener
    override fun onTaskAssociationChanged(isUserAssociatedWithTask: Boolean) {
        isUserAssociated = isUserAssociatedWithTask
        refreshPermissions()
        refreshItems()
    }

    override fun onProjectTasksLoaded(projectId: UUID) {}

    // FormsLoader.Listener
    override fun onTaskFormsLoaded(forms: List<FormWithTemplateName>) {
        this.forms = forms
        view.showForms(forms)
        refreshItems()
    }

    override fun onTaskFormsLoadFailed(throwable: Throwable) = showError(throwable)

    // UuidListListener: the forms the current user linked to the task
    override fun onTaskFormIdsCleared() {
        ownFormIds = emptySet()
        refreshItems()
    }

    override fun onUuidsLoaded(uuids: List<UUID>) {
        ownFormIds = uuids.toSet()
        refreshItems()
    }

    override fun onTaskFormIdsError(throwable: Throwable) = showError(throwable)
}
