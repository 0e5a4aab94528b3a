/*
 * Runs the task detail screen: a toolbar with the task title, a RecyclerView of the task's items,
 * and a bottom entry area that switches between a row of action buttons and a comment or
 * check-item text field. Data arrives through the TaskView overrides (showTask, onFatTaskUpdated,
 * onSortedFatTasksChanged, onTaskPermissionsChanged and others) and is cached in nullable fields.
 * User actions read those fields and go to TaskMvpViewCallback or TaskActionSheetCallback, and
 * most of them return without acting while the task they need is still null. State for the
 * Compose-hosted unlink and link dialogs lives in a MutableState, so each setState recomposes
 * those dialogs. Property initialisers and init blocks run top to bottom, so each view and list
 * must be declared before the setup step that reads it.
 */
package app.attach

import dialogs.ContentDialogFactory
import app.ui.callbacks.ItemCallback
import actiondialogs.TextInputDialog
import adapter.AdapterItem
import adapter.isSameViewTypeAndClass
import adapter.castItem
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autocomplete.EntryAutoCompleteHelper
import app.prefs.BundleHelper
import app.ui.viewext.ColorUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import composeresources.localizedString
import app.dialog.ConfirmDialogs as ConfirmationDialogs
import app.fields.ActionSheetItem
import app.fields.MiniMap
import app.fields.PinLink
import app.dialog3.DialogHandle as DialogController
import app.ui.viewDpToPx
import displayutils.textOf
import app.emptystate.attachTextEmptyState
import belmetia.BelmeTiaLinkDialog
import java.util.UUID
import app.widgets.KeyboardHelper
import mentiontext.replaceLastTaggedWord
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.tasks.list.handler.ActionSheetAiBuilderForTasks
import net.cydalio.app.features.user.project.tasks.list.handler.ActionSheetAiBuilderForTasks.TaskActionType
import net.cydalio.app.lib.DemoRequestHelper
import net.cydalio.app.lib.ViewedEntities
import net.cydalio.app.ui.lib.SpacingItemDecoration as AdapterItemDecoration
import net.cydalio.app.ui.lib.ToolbarActions as AppBarIconManager
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.MultiLineTextWatcher
import net.cydalio.app.ui.lib.ActionDispatcher as PermissionGate
import net.cydalio.app.ui.lib.PhotoUploadOptions
import net.cydalio.app.ui.lib.SnackbarColors
import net.cydalio.app.ui.lib.TextInputTypes
import net.cydalio.app.ui.lib.applyIcon
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.compose.dialogs.ConfirmDialog
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.lib.PopupMenu
import net.cydalio.widgets.views.ImageViewWithCustomState
import net.cydalio.widgets.views.KeyboardSuggestionsView
import net.cydalio.widgets.views.SuperMultiAutoCompleteTextView
import org.joda.time.base.AbstractInstant
import app.ui.views.ActionModeSelector as PagingHelper
import suggestions.MentionSuggestionsAdapter
import app.welbetix.TaskShareActions as TaskActionSheetCallback
import taskcallback.TaskMvpViewCallback
import taskcontract.TaskDetails
import taskcontract.TaskItemTypes
import app.task.view.TaskPermissions
import taskcontract.TaskView
import taskui.LoadingDialog
import taskui.TaskTitleFormatter
import textinput.setTextAndSelectEnd
import app.compose.ui.AppTheme
import tracing.Trace
import tracing.withAttributes
import app.gardebex.RestrictionChecker
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.dimensionPixelSize2

/**
 * Implements the adapter, autocomplete, suggestion bar, action sheet, loading dialog and
 * restriction check listener interfaces, so all of them report back to this one object; invalidate
 * undoes the viewed-entity registration made at construction.
 */
class TaskMvpView(
    private val rootView: ViewGroup,
    private val projectId: UUID,
    private val taskId: UUID,
    private val currentUserId: Long,
    private val appComponent: AppComponent,
    private val appBarIconManager: AppBarIconManager,
    private val launchQrCodeScanner: () -> Unit,
    private val callback: TaskMvpViewCallback,
    private val taskActionSheetCallback: TaskActionSheetCallback
) : BaseMvpView(rootView.context), PagingHelper.SelectionCallback, TaskView, TaskDetailAdapter.TaskDetailListener,
    EntryAutoCompleteHelper.Callback, LoadingDialog.Host, KeyboardSuggestionsView.SuggestionListener, ItemCallback,
    RestrictionChecker.RestrictionCallback {

    /**
     * Tracks selected items by UUID; each selection change redraws the whole list through
     * onSelectionChanged, and invalidate ends its action mode.
     */
    private val pagingHelper: PagingHelper<UUID> = PagingHelper(this)

    /**
     * The adapter gets every item type descriptor it renders, the current user id and the image
     * and file helpers; this view is passed last as the listener for item clicks and long clicks.
     */
    private val adapter: TaskDetailAdapter = TaskDetailAdapter(
        context,
        projectId,
        TaskItemTypes.title,
        pagingHelper,
        TaskItemTypes.miniMap,
        TaskItemTypes.relatedItem,
        TaskItemTypes.checkItem,
        TaskItemTypes.sectionHeader,
        TaskItemTypes.eventBubble,
        TaskItemTypes.textBubble,
        TaskItemTypes.ownTextBubble,
        TaskItemTypes.photoBubble,
        TaskItemTypes.ownPhotoBubble,
        TaskItemTypes.fileBubble,
        TaskItemTypes.ownFileBubble,
        TaskItemTypes.videoBubble,
        TaskItemTypes.ownVideoBubble,
        TaskItemTypes.linkBubble,
        TaskItemTypes.ownLinkBubble,
        currentUserId,
        appComponent.imageLoader,
        appComponent.filesCacher,
        this
    )

    /**
     * Fed the task and project on each showTask once the project is known, and told of each
     * comment sent.
     */
    private val entryAutoCompleteHelper = EntryAutoCompleteHelper(context, this)
    /**
     * Only items created after this time by the current user cause an auto-scroll; starting at
     * construction time means items already present on first load do not scroll the list.
     */
    private val adapterItemsTimestamp = AdapterItemsTimestamp(currentTimeMs())
    /**
     * Only the form ids are read, as the attach menu's selected set.
     */
    private var forms: Iterable<FormWithTemplateName> = emptyList()
    /**
     * Added to viewedEntities in the last init block and removed in invalidate; the two calls must
     * stay paired.
     */
    private val taskEventSubscription = ViewedEntities.Entry.TaskEntry(taskId)
    private val iconColor: Int = ThemeColors.primaryIconColor(context)
    private val iconSize: Int = context.dimensionPixelSize2(R.dimen.fw_icon_size)
    /**
     * Runs permission-dependent actions, given a nullable permission flag and the block to run.
     */
    private val permissionGate = PermissionGate(rootView, projectId, appComponent)

    /**
     * Each cached field stays null until its first push from the presenter.
     */
    private var fatTask: FatTask? = null
    private var fatProject: FatProject? = null
    private var miniMap: MiniMap? = null
    /**
     * Taken from the project in onFatTaskUpdated; runIfPremium treats null the same as false and
     * shows the premium prompt.
     */
    private var premiumFlag: Boolean? = null
    private var taskTypeAttributes: List<TaskTypeAttribute>? = null
    /**
     * Non-null while an existing comment is being edited, which turns the next send into
     * editComment instead of addComment; saved by id and reloaded from the database on restore.
     */
    private var bubbleBeingEdited: Bubble? = null
    /**
     * Non-null while a check item is being renamed; it also turns off multi-line input in the
     * check-item field and turns send into renameCheckItem.
     */
    private var checkItemBeingEdited: TaskCheckItem? = null
    private var taskPermissions: TaskPermissions? = null
    private var taskDetailsData: TaskDetails? = null

    /**
     * Reads of this state inside setupComposeView's content subscribe the Compose dialogs to it,
     * so every setState recomposes them.
     */
    private val detailStateHolder: MutableState<TaskMvpViewState> = mutableStateOf(TaskMvpViewState())
    /**
     * Starts the load-time trace as soon as the view is constructed; the listener cancels it on
     * the first onResume reported by BaseMvpView, and onSortedFatTasksChanged adds a record count
     * to it.
     */
    private val loadTimeTrace: Trace = run {
        val trace = appComponent.eventTracker.startTrace("fw_detail_screen_load_time")
            .withAttributes(
                Pair("fw_detail_screen", "Task"),
                Pair("project_id", projectId.toString())
            )
        addListener(object : BaseMvpView.Listener {
            override fun onResume() {
                trace.cancel()
            }
        })
        trace
    }

    init {
        // Shows the no-activity text inside rootView when the adapter has no items.
        adapter.attachTextEmptyState(rootView, R.string.fw_es_no_activity)
    }

    /**
     * Inside apply, context and adapter would resolve to the RecyclerView's own properties, so
     * this@TaskMvpView is needed to reach this view's fields.
     */
    private val recyclerView: RecyclerView = ViewUtils.findById<RecyclerView>(rootView, R.id.list).apply {
        layoutManager = LinearLayoutManager(this@TaskMvpView.context, RecyclerView.VERTICAL, false)
        addItemDecoration(AdapterItemDecoration(this@TaskMvpView.context, this@TaskMvpView.adapter))
        adapter = this@TaskMvpView.adapter
    }

    private val taskActionItems = ActionSheetAiBuilderForTasks.taskActions(context)
    private val taskActionSheetItems = ActionSheetAiBuilderForTasks.moreActions(context)
    /**
     * Must stay below the two item lists because it reads them at construction. It is reassigned
     * in onTaskPermissionsChanged, and the menu handler reads the field at click time, so a tap
     * opens the most recent build.
     */
    private var actionSheet: DialogController = buildActionSheet()

    /**
     * Inflates the task menu, swaps in icon-font drawables for its two items and routes clicks to
     * onMenuItemClicked.
     */
    private val toolbar: Toolbar = ViewUtils.findById<Toolbar>(rootView, R.id.fw_app_toolbar).apply {
        inflateMenu(R.menu.task)
        setMenuIcon(menu, R.id.fw_task_menu, GoogleMaterial.Icon.gmd_more_vert)
        setMenuIcon(menu, R.id.fw_task_edit, CydalioIcons.Icon.fwi_setting)
        setOnMenuItemClickListener { item -> onMenuItemClicked(item) }
    }

    /**
     * A two-line title block: child 0 is the subtitle and child 1 the title, an order that
     * updateTitle relies on; tapping it opens the rename dialog.
     */
    private val titleContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        setOnClickListener { editTitle() }
        setupTitleGroup()
    }

    init {
        toolbar.addView(titleContainer)
    }

    /**
     * These views must exist before the setupViews init block below, which binds listeners to
     * them.
     */
    private val entryGroup: ViewGroup = rootView.findView(R.id.entry_group)
    private val entrySelectionGroup: ViewGroup = rootView.findView(R.id.entry_selection_group)
    private val listOverlay: View = rootView.findView(R.id.list_overlay)
    private val cueImage: ImageView = rootView.findView(R.id.cue)
    private val commentEntry: SuperMultiAutoCompleteTextView = rootView.findView(R.id.comment_entry)
    private val checkItemEntry: EditText = rootView.findView(R.id.check_items_entry)
    private val deleteButton: ImageViewWithCustomState = rootView.findView(R.id.delete)
    private val sendButton: ImageView = rootView.findView(R.id.send)

    /**
     * Shown in the cue image while the comment field is open; checkIcon plays the same role for
     * the check-item field.
     */
    private val commentIcon: IconicsDrawable = IconicsDrawable(context, CydalioIcons.Icon.fwi_message)
        .color(ThemeColors.accentColor(context))
        .actionBar()
        .respectFontBounds(true)
    private val checkIcon: IconicsDrawable = IconicsDrawable(context, CydalioIcons.Icon.fwi_check_mark)
        .color(ThemeColors.accentColor(context))
        .actionBar()
        .respectFontBounds(true)

    private val mentionAdapter = MentionSuggestionsAdapter()

    /**
     * Must follow every view, icon and mentionAdapter field above because setupViews touches them
     * at once; keyboardSuggestions, declared below, is only reached later from click handlers.
     */
    init {
        setupViews(rootView)
    }

    private val keyboardSuggestions: KeyboardSuggestionsView =
        ViewUtils.findById<KeyboardSuggestionsView>(rootView, R.id.keyboard_suggestion).also {
            it.addListener(this)
        }

    init {
        // Registers the scroll-state restorer as a lifecycle listener and marks this task as
        // viewed.
        addListener(RecyclerViewScrollStateRestorer.create(recyclerView, adapter))
        appComponent.viewedEntities().add(taskEventSubscription)
    }

    private fun <V : View> ViewGroup.findView(viewResId: Int): V = ViewUtils.findById(this, viewResId)

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The settings icon opens the task editor and the overflow icon opens the action
            // sheet; returning true marks the click as handled.
            R.id.fw_task_edit -> {
                callback.editTask(taskId, projectId)
                true
            }

            R.id.fw_task_menu -> {
                showDialog(actionSheet)
                true
            }

            else -> false
        }
    }

    private fun attachFileToTask(attachment: Attachment) {
        // The elvis return exits before the callback, so an attachment chosen before the task
        // loads is dropped without a message.
        callback.attachFile(attachment, fatTask?.task ?: return)
    }

    /**
     * Uses the same trimmed-empty test as showErrorIfEmpty, so the icon is greyed exactly when a
     * send would be refused; for example "  " gives the disabled colour and " a" the primary
     * colour.
     */
    private fun updateSendTint(text: CharSequence) {
        ImageViewCompat.setImageTintList(
            sendButton,
            ColorStateList.valueOf(
                if (text.trim().isEmpty()) {
                    ThemeColors.disabledColor(context)
                } else {
                    ThemeColors.primaryColor(context)
                }
            )
        )
    }

    private fun setMenuIcon(menu: Menu, itemId: Int, icon: IIcon) {
        menu.findItem(itemId).icon = IconicsDrawable(context, icon).apply {
            actionBar()
            respectFontBounds(true)
            color(ThemeColors.primaryIconColor(context))
        }
    }

    /**
     * Returns true after setting the field error, and callers return at once so nothing is sent or
     * cleared.
     */
    private fun showErrorIfEmpty(textView: TextView): Boolean {
        if (textView.text.toString().trim().isEmpty()) {
            textView.error = context.getString(R.string.fw_error_cannot_be_empty)
            return true
        }
        return false
    }

    private fun setupOverlay() {
        // Dims the list behind the open entry area with a translucent background colour. A tap on
        // the overlay hides it first, then passes false so showDefaultView does not hide it again.
        listOverlay.setBackgroundColor(ColorUtils.withAlpha(ThemeColors.backgroundColor(context), 90))
        listOverlay.setOnClickListener {
            ViewUtils.applyVisibility(listOverlay, View.GONE)
            showDefaultView(false)
        }
    }

    private fun buildActionSheet(): DialogController =
        ContentDialogFactory.show(context, taskActionItems, taskActionSheetItems, this@TaskMvpView)

    private fun setupEntryFields() {
        // Threshold 1 lets mention suggestions appear after one typed character.
        commentEntry.threshold = 1
        commentEntry.setAdapter(mentionAdapter)
        // Multi-line input is allowed only while adding check items, because one rename applies to
        // a single item; the watcher also keeps the send tint current.
        checkItemEntry.addTextChangedListener(
            MultiLineTextWatcher(object : MultiLineTextWatcher.Listener {
                override fun isMultiLineAllowed(): Boolean = checkItemBeingEdited == null
                override fun onTextChanged(text: CharSequence) {
                    updateSendTint(text)
                }
            })
        )
        commentEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(e: Editable?) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null) {
                    updateSendTint(text)
                }
            }
        })
        // Each field gets its own listener, which shows the keyboard on focus and hides it on
        // blur.
        commentEntry.onFocusChangeListener = FocusChangeListener()
        checkItemEntry.onFocusChangeListener = FocusChangeListener()
        commentEntry.setOnEditorActionListener(EditorActionListener())
    }

    private fun dismissUnlinkDialog() {
        // Clearing relatedItemToUnlink removes the confirm dialog from the composition.
        setState(getState().copy(relatedItemToUnlink = null))
    }

    private fun confirmDeleteTask() {
        // canDeleteTask may still be null before permissions arrive, and the gate decides what
        // happens then. The positive button deletes whichever task is loaded at that moment and
        // does nothing if none is.
        permissionGate.dispatch(
            PermissionGate.ActionType.ActionWithCallback(taskPermissions?.canDeleteTask) {
                showDialog(
                    ConfirmationDialogs.showConfirmDialog(
                        context,
                        getResourceString(R.string.fw_sure_want_to_delete_this_task),
                        callback = object : ConfirmationDialogs.ConfirmCallback {
                            override fun onPositive() {
                                fatTask?.let { callback.deleteTask(it.task) }
                            }
                        }
                    )
                )
            }
        )
    }

    private fun setupViews(parent: ViewGroup) {
        // Overlay and field setup come before the button bindings; the Compose content is set
        // last.
        setupOverlay()
        setupEntryFields()
        bindCueButton()
        bindSendButton()
        bindCommentButton(parent)
        bindCheckItemButton(parent)
        bindCaptureButton(parent)
        bindAttachButton(parent)
        setupComposeView()
    }

    private fun setupComposeView() {
        val composeView = rootView.findViewById<ComposeView>(R.id.tasks_compose_view)
        // The content is built once; later changes reach it only through the observed state.
        composeView.setContent {
            AppTheme {
                // The first lambda hides the dialog by copying state with isVisible false; the
                // second asks the callback to unlink by key and passes the item it returns to
                // onRelatedItemLongClick, which opens the unlink confirmation.
                BelmeTiaLinkDialog(
                    getState().belmeTiaDialog,
                    {
                        setState(
                            getState().copy(belmeTiaDialog = getState().belmeTiaDialog.copy(isVisible = false))
                        )
                    },
                    {
                        callback.requestBelmeTiaUnlink(getState().belmeTiaDialog.key) { onRelatedItemLongClick(it) }
                    }
                )
                // Shown only while relatedItemToUnlink is set. Both confirm and dismiss clear it,
                // and confirm sends no unlink while the task is null.
                getState().relatedItemToUnlink?.let { relatedItem ->
                    val title = localizedString(R.string.fw_delete_link)
                    val description = localizedString(R.string.fw_sure_want_to_unlink_relation)
                    val confirm = localizedString(R.string.fw_confirm)
                    val cancel = localizedString(R.string.fw_cancel)
                    ConfirmDialog(
                        content = description,
                        positiveButtonText = confirm,
                        negativeButtonText = cancel,
                        title = title,
                        positiveAction = {
                            fatTask?.let { task ->
                                when (relatedItem) {
                                    is PinLink.Task ->
                                        callback.unlinkTask(relatedItem.fatTask.task, task.task)

                                    is PinLink.Form ->
                                        callback.unlinkForm(relatedItem.formWithTemplateName.form.id, task.task.id)

                                    is PinLink.Rfi -> {}

                                    is PinLink.QrLink -> {
                                        // A QR link is unlinked by its key, and a notice is then
                                        // shown through the callback.
                                        callback.unlinkBelmeTia(relatedItem.qrLink.key)
                                        showHiltiUnlinked()
                                    }
                                }
                            }
                            dismissUnlinkDialog()
                        },
                        dismissAction = this::dismissUnlinkDialog
                    )
                }
            }
        }
    }

    private fun bindCueButton() {
        cueImage.setOnClickListener {
            showDefaultView(true)
        }
    }

    private fun editTitle() {
        // Returns until the task has loaded. The dialog starts from the current name, limits input
        // to callback.maxTaskNameLength() and offers its suggestions; the rename targets the task
        // captured when the title was tapped.
        val details = fatTask ?: return
        permissionGate.dispatch(
            PermissionGate.ActionType.ActionWithCallback(taskPermissions?.canEditTask) {
                val inputTypes = TextInputTypes.build(true, true, false)
                showDialog(
                    TextInputDialog.create(
                        context,
                        getResourceString(R.string.fw_title),
                        details.task.name,
                        inputTypes = inputTypes,
                        maxLength = callback.maxTaskNameLength(),
                        suggestions = callback.taskNameSuggestions(),
                        callback = object : TextInputDialog.Callback {
                            override fun onTextSubmitted(text: String) {
                                callback.renameTask(text, details.task)
                            }
                        }
                    )
                )
            }
        )
    }

    /**
     * All dialog-state changes go through these two accessors, always as a copy of the current
     * value.
     */
    private fun setState(value: TaskMvpViewState) {
        detailStateHolder.value = value
    }

    private fun getState(): TaskMvpViewState = detailStateHolder.value

    private fun runIfPremium(
        feature: DemoRequestFeature,
        doOnPremium: () -> Unit
    ) {
        // Only an explicit true runs the action; false or a not-yet-known flag shows the demo
        // request prompt instead.
        if (premiumFlag == true) {
            doOnPremium()
        } else {
            showPremiumPrompt(feature)
        }
    }

    private fun bindSendButton() {
        val view = sendButton
        // Starts greyed because both fields are empty; the text watchers recolour it as the user
        // types.
        applyIcon(view, GoogleMaterial.Icon.gmd_send, iconSize, ThemeColors.disabledColor(context))
        view.setOnClickListener {
            onSendClicked()
        }
    }

    /**
     * The visible field decides the action: the comment field is checked first, and if neither
     * field is VISIBLE an error is logged and nothing else happens. The text and edit target are
     * read into locals before the field is cleared; for example, with bubbleBeingEdited set,
     * "done" goes to editComment, and with it null to addComment.
     */
    private fun onSendClicked() {
        if (commentEntry.visibility == View.VISIBLE) {
            if (showErrorIfEmpty(commentEntry)) return
            val text = commentEntry.text.toString()
            val bubble = bubbleBeingEdited
            // Clearing fires the text watcher, which greys the send icon again.
            commentEntry.setText("")
            fatTask?.let { task ->
                if (bubble == null) {
                    callback.addComment(text, task)
                } else {
                    callback.editComment(text, bubble, task)
                }
                // Lets the autocomplete helper react to the sent comment for the same task.
                entryAutoCompleteHelper.onCommentSent(task)
            }
            // Reset even when the task was null and nothing was sent, so a later send does not
            // edit the old bubble.
            bubbleBeingEdited = null
        } else {
            if (checkItemEntry.visibility != View.VISIBLE) {
                Lumber.error("None of the text entries are visible")
                return
            }
            if (showErrorIfEmpty(checkItemEntry)) return
            val text = checkItemEntry.text.toString()
            val item = checkItemBeingEdited
            checkItemEntry.setText("")
            // A rename sends the whole text as one name; adding splits the text with
            // MultiLineTextWatcher.splitLines and sends all parts in one call.
            if (item != null) {
                callback.renameCheckItem(text, item)
            } else {
                fatTask?.let { task ->
                    callback.addCheckItems(MultiLineTextWatcher.splitLines(text), task.task)
                }
            }
            checkItemBeingEdited = null
        }
        // Closes the entry area and hides the overlay after either kind of send.
        showDefaultView(true)
    }

    private fun bindCheckItemButton(parent: ViewGroup) {
        val view = ViewUtils.findById<ImageView>(parent, R.id.task_check_item)
        applyIcon(
            view,
            CydalioIcons.Icon.fwi_check_mark,
            context.dimensionPixelSize2(R.dimen.fw_task_check_item_drawable_size),
            iconColor
        )
        view.setOnClickListener {
            showCheckItemEntry()
        }
    }

    private fun bindAttachButton(parent: ViewGroup) {
        val view = ViewUtils.findById<ImageView>(parent, R.id.attach)
        applyIcon(view, CydalioIcons.Icon.fwi_file, iconSize, iconColor)
        view.setOnClickListener {
            // A new AttachPresenter is built on every tap. canUseForms, canUseBelmeTiaCodes and
            // selectedIds are getters, so they reflect the project and forms whenever the
            // presenter reads them.
            AttachPresenter(
                context,
                appComponent,
                launchQrCodeScanner,
                projectId,
                taskId,
                currentUserId,
                this@TaskMvpView,
                callback,
                object : AttachPresenter.AttachView {
                    // Captured when the dialog is opened.
                    override val miniMap: MiniMap? = this@TaskMvpView.miniMap

                    override fun showDialog(dialog: DialogController) {
                        this@TaskMvpView.showDialog(dialog)
                    }

                    override val canUseForms: Boolean? get() = fatProject?.project?.canUseForms

                    override val canUseBelmeTiaCodes: Boolean? get() = fatProject?.project?.canUseBelmeTiaCodes

                    override fun getString(resId: Int): String = getResourceString(resId)

                    override fun onChecklistAttached(templateChecklist: TemplateChecklist) {
                        // Each of these actions returns without calling back if the task has not
                        // loaded.
                        callback.applyTemplateChecklist(templateChecklist, fatTask?.task ?: return)
                    }

                    override fun linkTasks(taskIds: List<UUID>) {
                        callback.linkTasks(taskIds, fatTask?.task ?: return)
                    }

                    // Collects the linked form ids into a HashSet, so duplicate ids collapse to
                    // one entry.
                    override val selectedIds: Set<UUID> get() = forms.mapTo(HashSet()) { it.form.id }

                    override fun createItem(name: String) {
                        callback.createForm(name, fatTask?.task ?: return)
                    }
                }
            ).showAttachMenu()
        }
    }

    private fun bindCommentButton(parent: ViewGroup) {
        val view = ViewUtils.findById<ImageView>(parent, R.id.comment)
        applyIcon(view, CydalioIcons.Icon.fwi_message, iconSize, iconColor)
        view.setOnClickListener {
            showCommentEntry()
        }
    }

    private fun bindCaptureButton(parent: ViewGroup) {
        val view = ViewUtils.findById<ImageView>(parent, R.id.capture)
        applyIcon(view, CydalioIcons.Icon.fwi_camera, iconSize, iconColor)
        view.setOnClickListener {
            showAttachPopup(view)
        }
    }

    /**
     * Adds the subtitle view first and the title view second; the title starts in the hint
     * appearance until updateTitle receives a non-blank name.
     */
    private fun LinearLayout.setupTitleGroup() {
        val titles = listOf(
            ThemesR.style.FwAppBarTextAppearance_Subtitle,
            ThemesR.style.FwTaskAppBarTextAppearance_Title_Hint
        )
        for (appearanceResId in titles) {
            val textView = TextView(context)
            textView.isSingleLine = true
            textView.ellipsize = TextUtils.TruncateAt.END
            TextViewCompat.setTextAppearance(textView, appearanceResId)
            addView(textView)
        }
    }

    /**
     * A blank name shows the enter-title prompt; a non-blank name switches child 1 to the normal
     * title appearance before the text is set.
     */
    private fun updateTitle(task: FatTask) {
        val taskName = TaskTitleFormatter.title(task.task)
        val subtitle = TaskTitleFormatter.subtitle(task)
        val title = if (taskName.isBlank()) {
            getResourceString(R.string.fw_enter_title)
        } else {
            TextViewCompat.setTextAppearance(
                titleContainer.getChildAt(1) as TextView,
                ThemesR.style.FwTaskAppBarTextAppearance_Title
            )
            taskName
        }
        // Listed in the same order as the children, subtitle first, because the loop below pairs
        // them by index.
        val entries = listOf(subtitle, title)
        repeat(titleContainer.childCount) { index ->
            val textView = titleContainer.getChildAt(index) as TextView
            textView.text = entries[index]
        }
        // subtract the menu icons' width
        val contentLength = toolbar.run {
            // Each menu icon is taken to be as wide as the toolbar is high; for example, width
            // 1080, inset 168, height 168 and two menu items give 1080 - 168 - 336 = 576 px.
            width - contentInsetStartWithNavigation - height * menu.size()
        }
        titleContainer.layoutParams = Toolbar.LayoutParams(
            contentLength,
            toolbar.height
        )
    }

    private fun applyTask(fatTask: FatTask) {
        // Refreshes the app bar icon and the title on every showTask.
        appBarIconManager.applyIcon(toolbar, TaskTitleFormatter.appBarIcon(context, fatTask))
        updateTitle(fatTask)
    }

    private fun showCommentEntry() {
        showEntry(commentEntry, checkItemEntry, commentIcon)
        // Mention suggestions are shown only for comments; the check-item field opens without
        // them.
        keyboardSuggestions.show()
    }

    private fun showCheckItemEntry() {
        showEntry(checkItemEntry, commentEntry, checkIcon)
    }

    /**
     * The other field is set INVISIBLE rather than GONE, so it keeps its layout space;
     * onSendClicked and onSuggestionSelected expect exactly one field to be VISIBLE.
     */
    private fun showEntry(
        showTextEntryView: EditText,
        hideTextEntryView: EditText,
        cueIconDrawable: IconicsDrawable
    ) {
        ViewUtils.applyVisibility(entrySelectionGroup, View.GONE)
        ViewUtils.applyVisibility(entryGroup, View.VISIBLE)
        cueImage.setImageDrawable(cueIconDrawable)
        ViewUtils.applyVisibility(hideTextEntryView, View.INVISIBLE)
        ViewUtils.applyVisibility(showTextEntryView, View.VISIBLE)
        ViewUtils.applyVisibility(listOverlay, View.VISIBLE)
        // Taking focus triggers FocusChangeListener, which shows the keyboard.
        showTextEntryView.requestFocus()
    }

    /**
     * Restores the button row and hides the suggestions; the overlay is hidden only when asked,
     * since its own click handler hides it itself.
     */
    private fun showDefaultView(setListOverlayVisibility: Boolean) {
        ViewUtils.applyVisibility(entryGroup, View.GONE)
        ViewUtils.applyVisibility(entrySelectionGroup, View.VISIBLE)
        keyboardSuggestions.hide()
        if (setListOverlayVisibility) ViewUtils.applyVisibility(listOverlay, View.GONE)
    }

    private fun onAttachOptionSelected(selectedOption: PhotoUploadOptions) {
        // The else branch covers options of this type that the popup does not offer.
        when (selectedOption) {
            PhotoUploadOptions.TakePhoto -> callback.takePhoto()
            PhotoUploadOptions.UploadFromDevice -> callback.uploadFromDevice()
            PhotoUploadOptions.PhotoFromCydalio -> callback.pickPhotoFromCydalio()
            else -> {}
        }
    }

    private fun showAttachPopup(view: View) {
        val width = view.viewDpToPx(240)
        val horizontalPosition =
            PopupMenu.HorizontalPosition.LEFT
        // Centres the popup over the button from its left edge; for example, a 96 px button and a
        // 240 dp popup of 480 px give (96 - 480) / 2 = -192.
        val horizontalOffset = (view.width - width) / 2
        val popupMenu = PopupMenu<PhotoUploadOptions>(
            view,
            width,
            horizontalPosition,
            PopupMenu.VerticalPosition.PRE_TOP,
            popupHorizontalOffset = horizontalOffset,
            callback = object : PopupMenu.SelectionCallback<PhotoUploadOptions> { override fun onItemSelected(id: PhotoUploadOptions) = onAttachOptionSelected(id) })
        for (option in listOf(
            PhotoUploadOptions.TakePhoto,
            PhotoUploadOptions.UploadFromDevice,
            PhotoUploadOptions.PhotoFromCydalio
        )) {
            // The entries are added in this order, each with its title text and icon, and the
            // popup is then shown.
            popupMenu.addEntry(option, textOf(context, option.title), true, option.icon)
        }
        popupMenu.show(true)
    }

    /**
     * Own file bubbles and items by other users never match. For example, with the stored time at
     * 1000 and the user's items created at 900 and 1200, the list scrolls to the 1200 item and the
     * stored time moves to now, so that item does not scroll the list again on the next update.
     */
    private fun scrollToLatestUserItem(adapterItems: List<AdapterItem<*>>) {
        // Latest check item or own bubble created by the current user since the last scroll
        val position = adapterItems.indexOfLast { item ->
            val createdAt: AbstractInstant?
            val creatorUserId: Long?
            if (TaskItemTypes.checkItem.isSameViewTypeAndClass(item)) {
                val taskCheckItem = TaskItemTypes.checkItem.castItem(item).taskCheckItem
                createdAt = taskCheckItem.deviceCreatedAt
                creatorUserId = taskCheckItem.creatorUserId
            } else {
                val bubble = when {
                    TaskItemTypes.ownTextBubble.isSameViewTypeAndClass(item) ->
                        TaskItemTypes.ownTextBubble.castItem(item).bubble

                    TaskItemTypes.ownPhotoBubble.isSameViewTypeAndClass(item) ->
                        TaskItemTypes.ownPhotoBubble.castItem(item).bubble

                    TaskItemTypes.ownLinkBubble.isSameViewTypeAndClass(item) ->
                        TaskItemTypes.ownLinkBubble.castItem(item).bubble

                    TaskItemTypes.ownVideoBubble.isSameViewTypeAndClass(item) ->
                        TaskItemTypes.ownVideoBubble.castItem(item).bubble

                    else -> null
                }
                createdAt = bubble?.deviceCreatedAt
                creatorUserId = bubble?.userId
            }
            // Items with no creation time or creator, including every item type not checked above,
            // are skipped.
            createdAt != null && creatorUserId != null &&
                createdAt.isAfter(adapterItemsTimestamp.updatedAt()) && creatorUserId == currentUserId
        }
        // indexOfLast returns -1 when nothing matches, and then the timestamp is left as it is.
        if (position >= 0) {
            recyclerView.scrollToPosition(position)
            adapterItemsTimestamp.update(currentTimeMs())
        }
    }

    private fun showSnackbar(strResId: Int) {
        // Shows the given string in the error colour through the shared toolbar controller.
        appComponent.toolbarController.showMessage(rootView, strResId, arrayOf(), SnackbarColors.errorColor())
    }

    override fun onSelectionChanged() {
        // Redraws every item so selection marks stay current.
        adapter.notifyDataSetChanged()
    }

    override fun onSpecialMentionsLoaded(specialMentions: List<String>) {
        mentionAdapter.setSpecialMentions(specialMentions)
    }

    override fun onEffortSubmitted(
        newManpower: Double,
        manPowerUnit: Project.ManPowerUnit,
        newCost: Double,
        currency: String,
        task: Task
    ) {
        callback.updateEffort(
            newManpower,
            manPowerUnit,
            newCost,
            currency,
            task
        )
    }

    override fun onRestrictionChecked(
        isFileRestricted: Boolean,
        attachment: Attachment
    ) {
        // A restricted file needs an extra confirmation before the same attach path runs; an
        // unrestricted one is attached directly.
        if (isFileRestricted) {
            showDialog(
                ConfirmationDialogs.showConfirmDialog(
                    context,
                    getResourceString(R.string.fw_attach_file_with_restricted_access),
                    positiveButtonText = getResourceString(R.string.fw_continue),
                    negativeButtonText = getResourceString(R.string.fw_cancel),
                    callback = object : ConfirmationDialogs.ConfirmCallback {
                        override fun onPositive() {
                            attachFileToTask(attachment)
                        }
                    }
                )
            )
        } else {
            attachFileToTask(attachment)
        }
    }

    override fun showMessage(message: String) {
        // Nothing is shown here.
    }

    override fun onItemChanged(item: ActionSheetItem<*>) {
        // Local copies let the null checks below smart-cast and keep each action on the values
        // seen when it was chosen.
        val project = fatProject
        val fatTask = fatTask
        when (item.actionType) {
            TaskActionType.SHARE_TASK_LINK -> taskActionSheetCallback.shareTaskLink(taskId, context)

            TaskActionType.EXPORT_TASK_PDF -> {
                // PDF export and email both need the task and the loaded details, and both are
                // premium-gated.
                if (fatTask == null || getTaskDetails() == null) return
                runIfPremium(DemoRequestFeature.TASK_SHARE_PDF) {
                    taskActionSheetCallback.showGeneratedPdfDialog(
                        context,
                        fatTask,
                        projectId,
                        { showSnackbar(it) },
                        { openDialog(it) }
                    )
                }
            }

            TaskActionType.EMAIL_TASK -> {
                if (fatTask == null || getTaskDetails() == null) return
                runIfPremium(DemoRequestFeature.TASK_SHARE_EMAIL) {
                    val projectName = project?.project?.name.orEmpty()
                    // The !! relies on the null check above; runIfPremium invokes the block
                    // directly in the premium case.
                    val checkItems = getTaskDetails()!!.checkItems()
                    taskActionSheetCallback.shareTaskReport(
                        context,
                        projectName,
                        fatTask,
                        getTaskDetails()!!.bubbles(),
                        checkItems
                    )
                }
            }

            TaskActionType.QR_CODE -> {
                // The QR code needs both the task and the project.
                if (fatTask == null || project == null) return
                taskActionSheetCallback.showTaskQrCode(context, fatTask, project)
            }

            TaskActionType.DUPLICATE_TASK -> {
                if (fatTask != null) {
                    callback.duplicateTask(fatTask.task)
                }
            }

            TaskActionType.DELETE_TASK -> confirmDeleteTask()

            else -> {
            }
        }
    }

    override fun setTaskDetails(details: TaskDetails?) {
        // Stored only; the email and PDF actions read it through getTaskDetails.
        taskDetailsData = details
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        // Only the current user's role change affects the adapter; changes for other users are
        // ignored.
        if (projectUser.userId == currentUserId) {
            adapter.applyProjectUserRole(projectUser)
        }
    }

    override fun onBubbleLinkClick(bubble: Bubble) {
        callback.openBubbleLink(bubble)
    }

    override fun onCheckItemClick(taskCheckItem: TaskCheckItem) {
        callback.openCheckItem(taskCheckItem)
    }

    override fun onFatTaskUpdated(fatProject: FatProject) {
        this.fatProject = fatProject
        // Every project update also refreshes the premium flag used by runIfPremium.
        this.premiumFlag = fatProject.project.isPremium
    }

    fun getTaskDetails(): TaskDetails? = taskDetailsData

    override fun onSortedFatTasksChanged(adapterItems: List<AdapterItem<*>>) {
        // Items are set before scrolling so the found position refers to the new list.
        adapter.setItems(adapterItems)
        scrollToLatestUserItem(adapterItems)
        // An empty list adds no record count to the trace.
        if (adapterItems.isNotEmpty())
            loadTimeTrace.putMetric("Record_Count", adapterItems.size.toLong())
    }

    override fun onTaskPermissionsChanged(taskPermissions: TaskPermissions) {
        this.taskPermissions = taskPermissions
        // Enables or disables only the delete entry in the more-actions list to match
        // canDeleteTask; each branch passes a lambda that rebuilds actionSheet.
        permissionGate.dispatch(
            PermissionGate.ActionType.Custom(
                taskPermissions.canDeleteTask,
                {
                    ActionSheetAiBuilderForTasks.setActionsEnabled(
                        taskActionSheetItems,
                        listOf(TaskActionType.DELETE_TASK),
                        true
                    ) { actionSheet = buildActionSheet() }
                },
                {
                    ActionSheetAiBuilderForTasks.setActionsEnabled(
                        taskActionSheetItems,
                        listOf(TaskActionType.DELETE_TASK),
                        false
                    ) { actionSheet = buildActionSheet() }
                }
            )
        )
    }

    override fun onCheckItemToggle(taskCheckItem: TaskCheckItem) {
        callback.toggleCheckItem(taskCheckItem)
    }

    override fun onTaskTypeAttributesChanged(taskTypeAttributes: List<TaskTypeAttribute>) {
        this.taskTypeAttributes = taskTypeAttributes
    }

    override fun showTask(fatTask: FatTask) {
        // The task is cached before applyTask so handlers reached later see the new task.
        this.fatTask = fatTask
        applyTask(fatTask)
        // The autocomplete helper is updated only when the project is already known;
        // onFatTaskUpdated does not update it, so it waits for the next showTask.
        this@TaskMvpView.fatProject?.let {
            entryAutoCompleteHelper.update(fatTask, it.project, this.taskTypeAttributes)
        }
    }

    override fun onVideoPlay(bubble: Bubble) {
        callback.playVideo(bubble)
    }

    override fun showProgressDialog(): DialogController {
        // Returns the dialog so the caller can dismiss it after showing it.
        val dialog = LoadingDialog.create(context)
        showDialog(dialog)
        return dialog
    }

    // The attachment restriction check shows the same progress dialog while it runs.
    override fun getLoadingDialog(): DialogController? = showProgressDialog()

    override fun onBubbleLongClick(bubble: Bubble) {
        // A long press starts editing that comment: the comment field opens holding its text, and
        // the next send edits it.
        bubbleBeingEdited = bubble
        showCommentEntry()
        // A comment with null content opens with an empty field.
        setTextAndSelectEnd(commentEntry, bubble.content ?: "")
    }

    override fun restoreSubClassState(savedState: Bundle) {
        // A missing saved time falls back to now, so items created before the restore do not
        // trigger a scroll.
        adapterItemsTimestamp.update(
            BundleHelper.getLong(savedState, "adapter_items_updated_at_ms_key", currentTimeMs())
        )
        // Saved ids are looked up again in the database; when no id was saved the field is set to
        // null.
        bubbleBeingEdited = BundleHelper.getUuid(savedState, "id_of_bubble_being_edited_key")
            ?.let {
                appComponent.database().bubbleDao.findById(
                    it
                )
            }
        checkItemBeingEdited = BundleHelper.getUuid(savedState, "id_of_check_item_being_edited_key")
            ?.let {
                appComponent.database().taskCheckItemDao.findById(
                    it
                )
            }
    }

    /**
     * The keys must match those read in restoreSubClassState.
     */
    override fun saveSubClassState(): Bundle {
        val savedState = Bundle()
        BundleHelper.putLong(savedState, "adapter_items_updated_at_ms_key", adapterItemsTimestamp.updatedAt())
        BundleHelper.putUuid(savedState, "id_of_bubble_being_edited_key", bubbleBeingEdited?.id)
        BundleHelper.putUuid(savedState, "id_of_check_item_being_edited_key", checkItemBeingEdited?.id)
        return savedState
    }

    override fun invalidate() {
        // Unregisters the viewed task, ends the selection mode and drops the cached details before
        // the base class invalidates.
        appComponent.viewedEntities().remove(taskEventSubscription)
        pagingHelper.finishActionMode()
        setTaskDetails(null)
        super.invalidate()
    }

    override fun openDialog(dialog: DialogController) {
        showDialog(dialog)
    }

    override fun onMiniMapClicked(miniMap: MiniMap) {
        callback.openMiniMap(miniMap)
    }

    override fun onTaskNamesLoaded(taskNames: List<String>) {
        mentionAdapter.setTaskNames(taskNames)
    }

    override fun onRelatedItemClick(relatedItem: PinLink) {
        when (relatedItem) {
            is PinLink.Task -> {
                callback.openTask(relatedItem.fatTask.task)
            }

            is PinLink.Form -> {
                callback.openForm(relatedItem.formWithTemplateName)
            }

            is PinLink.Rfi -> {
                callback.openRfi(relatedItem.rfi)
            }

            is PinLink.QrLink -> {
                val item = relatedItem.qrLink
                // The callback's result fills the link dialog positionally: username, date, the
                // external QR code id, visible set to true, and the key, so this depends on the
                // copy parameter order.
                callback.openBelmeTia(item) { username, date ->
                    setState(
                        getState().copy(
                            belmeTiaDialog = getState().belmeTiaDialog.copy(
                                username,
                                date,
                                item.externalQRCodeId,
                                true,
                                item.key
                            )
                        )
                    )
                }
            }
        }
    }

    override fun onManpowerChanged(
        newManpower: Double,
        manPowerUnit: Project.ManPowerUnit,
        task: Task
    ) {
        callback.updateManpower(newManpower, manPowerUnit, task)
    }

    override fun onRelatedItemLongClick(relatedItem: PinLink) {
        // Setting the item makes the Compose confirm dialog appear for it.
        setState(getState().copy(relatedItemToUnlink = relatedItem))
    }

    override fun showForms(forms: Iterable<FormWithTemplateName>) {
        // Kept only for the attach menu's selectedIds.
        this.forms = forms
    }

    /**
     * Read once, when the attach presenter is created.
     */
    override fun showMiniMap(miniMap: MiniMap) {
        this.miniMap = miniMap
    }

    override fun onCostChanged(newCost: Double, currency: String, task: Task) {
        callback.updateCost(newCost, currency, task)
    }

    override fun onBubblePhotoClick(bubble: Bubble) {
        callback.openBubblePhoto(bubble)
    }

    override fun onCheckItemAction(taskCheckItem: TaskCheckItem) {
        // Starts renaming that item: the field opens holding its name, and multi-line input is
        // turned off while it is edited.
        checkItemBeingEdited = taskCheckItem
        showCheckItemEntry()
        setTextAndSelectEnd(checkItemEntry, taskCheckItem.name)
    }

    override fun onBubbleFileClick(bubble: Bubble) {
        callback.openBubbleFile(bubble)
    }

    // The adapter's bubble actions, as the TaskView clicks: opening an attachment is a file
    // click, a photo sphere a photo click; the remaining action is a bubble's delete.
    override fun onBubbleRetry(bubble: Bubble) = onBubbleFileClick(bubble)

    override fun onPhotoSphereClick(bubble: Bubble) = onBubblePhotoClick(bubble)

    override fun onBubbleAction(bubble: Bubble) = callback.deleteComment(bubble)

    override fun onSuggestionSelected(suggestion: String) {
        // The suggestion replaces the last tagged word in whichever field is visible, checking the
        // comment field first; with neither visible it is ignored.
        when {
            commentEntry.isVisible() -> {
                commentEntry.replaceLastTaggedWord(suggestion)
            }

            checkItemEntry.isVisible() -> {
                checkItemEntry.replaceLastTaggedWord(suggestion)
            }

            else -> {}
        }
    }

    override fun onBubbleClick(bubble: Bubble) {
        callback.openBubble(bubble)
    }

    private fun showPremiumPrompt(feature: DemoRequestFeature) {
        // Opens the demo request flow for the feature and routes its snackbar and dialog back to
        // this view.
        DemoRequestHelper.show(
            context,
            appComponent,
            feature,
            projectId,
            object : DemoRequestHelper.Callback {
                override fun showSnackbarMessage(messageStringRes: Int, color: Int) {
                    appComponent.toolbarController.showMessage(rootView, messageStringRes, arrayOf(), color)
                }

                override fun presentDialog(dialog: DialogController) {
                    showDialog(dialog)
                }
            }
        )
    }

    private fun showHiltiUnlinked() {
        // Shows the unlink notice through the callback.
        callback.showNotice(R.string.fw_hilti_qr_sticker_unlinked)
    }

    /**
     * A mutable holder so the time can be changed from the scroll logic and the state restore
     * alike.
     */
    private class AdapterItemsTimestamp(private var adapterItemsUpdatedAt: Long) {
        fun update(millis: Long) {
            adapterItemsUpdatedAt = millis
        }

        fun updatedAt(): Long = adapterItemsUpdatedAt
    }

    companion object {
        /**
         * Wall-clock milliseconds, compared with item creation times in scrollToLatestUserItem.
         */
        private fun currentTimeMs(): Long = System.currentTimeMillis()

        /**
         * Only VISIBLE counts; INVISIBLE and GONE both count as hidden.
         */
        private fun View.isVisible(): Boolean = visibility == View.VISIBLE
    }

    private class FocusChangeListener : View.OnFocusChangeListener {
        /**
         * Showing is posted, while hiding happens at once when focus leaves the field.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus)
                KeyboardHelper.postShowKeyboard(v)
            else
                KeyboardHelper.hideKeyboard(v)
        }
    }

    private class EditorActionListener : TextView.OnEditorActionListener {
        /**
         * Returning false leaves every editor action to the TextView's default handling.
         */
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return false
        }
    }
}
