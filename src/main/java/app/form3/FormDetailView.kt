/*
 * Builds the form detail screen from two parts: Compose pieces for a top bar with a status sheet
 * and a snackbar host, and a view class that wires a RecyclerView of form items, a toolbar menu
 * and a status button to the detail handler and the presenter. Taps on metadata rows, the status
 * button and list rows pass permission checks here, then open pickers whose results go to the
 * handler. The presenter pushes items and permissions back through onFormLoaded and
 * applyPermissions. Edit callbacks set a flag that freezes list updates, and the invalid-entity
 * callbacks toggle highlighting and may reload.
 */
package app.form3

import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import app.compose.ui.Snackbar
import app.compose.ui.SnackbarUiState
import app.ui.compose.SortAction

import net.cydalio.models.FormTemplateFormStatus
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clicks.ClickDebouncer
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import dialogs.AssigneePickerDialog
import adapter.AdapterItem
import app.dialog.DatePickerDialogs
import app.dialog.SimpleDialogs
import app.forms4.FormContract
import app.forms4.FormPresenter
import app.form.adapter.FormInputController
import app.form.adapter.FormItemsAdapter
import app.form.content.FormModuleProviders
import app.form.view.RecordInputListener
import app.markup2.PermissionGuard
import app.perf.PerfTrace
import app.ui.runOnUiThread
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.views.ActionModeSelector
import app.weather.WeatherConditionViewModel
import app.canvas.widgets.EditingResultListener
import app.canvas.widgets.StatusListener
import app.dialog3.DialogHandle
import app.records.RecordDescriptionViewModel
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.forms.form.detail.handler.FormDetailView as Callback
import net.cydalio.app.features.user.project.forms.form.detail.presenter.viewmodel.FormMetaDataViewModel
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.app.ui.mvpViews.lib.TouchListenerHub
import net.cydalio.models.Form
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.settings.DarkModeManager
import org.joda.time.LocalDate
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Maps the UI state onto the collapsible bar: the form name is the header title, the given title
 * is the subtitle, and the status list fills the sheet. Sorting is enabled only while some section
 * is still collapsed.
 */
@Composable
internal fun FormTopBar(
    state: FormUiState,
    title: String,
    scrollBehavior: TopAppBarScrollBehavior,
    onStatusSelected: (FormTemplateFormStatus) -> Unit,
    isStatusSelected: (FormTemplateFormStatus) -> Boolean,
    onBackClick: () -> Unit,
    onSortClick: () -> Unit,
    onMoreClick: () -> Unit,
    showStatusSheet: Boolean,
    onStatusSheetToggle: () -> Unit,
    sheetState: SheetState,
    onStatusSheetDismiss: () -> Unit
) {
    val header = state.header
    CollapsibleTopAppBar(
        headerTitle = header.formName,
        headerSubtitle = title,
        statusButtonText = header.formStatusName,
        isEditable = state.formStatusAllowsEditing,
        itemList = header.statuses,
        itemContent = { _, item, dismiss ->
            StatusItem(
                text = item.listDisplayName,
                color = MaterialTheme.colorScheme.onSurface,
                isEditable = item.isEditable,
                dimmed = isStatusSelected(item)
            ) {
                // The selection is reported first, then the sheet is closed through the dismiss
                // lambda the bar supplies.
                onStatusSelected(item)
                dismiss()
            }
        },
        navigationAction = onBackClick,
        scrollBehavior = scrollBehavior,
        showBottomSheet = showStatusSheet,
        onOpenBottomSheet = onStatusSheetToggle,
        sheetState = sheetState,
        dismissBottomSheet = onStatusSheetDismiss,
        actions = {
            FormActions(
                enableSort = !state.areAllSectionsExpanded,
                onSortClick = onSortClick,
                onMoreClick = onMoreClick
            )
        }
    )
}

/**
 * Only a duration or action message puts the Snackbar into the composition; NoMessage emits
 * nothing.
 */
@Composable
internal fun FormSnackbarHost(
    state: FormUiState,
    snackbarHostState: SnackbarHostState
) {
    when (val snackbarUiState = state.snackbarUiState) {
        is SnackbarUiState.DurationMessage,
        is SnackbarUiState.ActionMessage -> {
            Snackbar(snackbarHostState, Modifier.testTag("SnackbarHost.Message"))
        }
        SnackbarUiState.NoMessage -> Unit
    }
}

/**
 * Draws the sort action, then the overflow button, in the bar's action row.
 */
@Composable
private fun FormActions(
    enableSort: Boolean,
    onSortClick: () -> Unit,
    onMoreClick: () -> Unit
) {
    SortAction(
        enableSort = enableSort,
        onClick = onSortClick,
        color = MaterialTheme.colorScheme.primary
    )
    IconButton(onClick = onMoreClick, content = MoreOptionsSingletons.moreOptionsIcon)
}

/**
 * One object serves as the presenter's view, the adapter's status listener, the input controller's
 * dialog host, the selection callback and the invalid-entity listener. presenter is set from
 * outside after construction, and every call on it is null-safe, so reloads requested before then
 * are dropped.
 */
class FormDetailView(
    private val rootView: ViewGroup,
    private val formBeingDealtWith: DealtEntityTracker.DealtEntity.Form,
    private val projectId: UUID,
    formName: String,
    private val currentUserId: Long,
    formSequenceNumber: Long?,
    private val formTemplateName: String,
    shouldHighlightInvalidEntities: Boolean,
    private val includeInviteUserOption: Boolean,
    appBarIconManager: ToolbarActions,
    appComponent: AppComponent,
    formRecordValueViewCallback: RecordInputListener,
    callback: Callback
    ) : BaseMvpView(rootView.context), ActionModeSelector.SelectionCallback,
    FormItemsAdapter.FormStatusChangeListener, FormDetailCallbacks, FormContract.View, FormInputController.DialogHost,
    GuardedRecordInputPresenter.Callback, Callback.InvalidEntitiesListener, StatusListener, EditingResultListener {
    /**
     * Starts from the constructor flag. It is set to true when a status change is blocked by
     * missing required fields and back to false on dismissal, and each row click passes it on to
     * the handler.
     */
    private var highlightInvalidEntities: Boolean = shouldHighlightInvalidEntities
    /**
     * Set when the status button opens the picker. It is cleared when invalid entities are
     * reported or a status row is tapped. If it is still set when invalid entities are dismissed,
     * the presenter reloads.
     */
    private var statusUpdatePending: Boolean = false
    /**
     * Copied in applyPermissions and false until then, so metadata edits are refused and
     * isEditable reports false before the first permission update.
     */
    private var canEditFormMetaData: Boolean = false
    override var presenter: FormPresenter? = null
    private val detailHandler: Callback
    /**
     * Selection controller bound to this view and handed to the adapter. invalidate and
     * onInvalidEntitiesDismissed end its action mode.
     */
    private var selfReference: ActionModeSelector<in UUID>
    private val toolbar: Toolbar
    private val actionsController: GuardedRecordInputPresenter
    private val debouncer: ClickDebouncer
    val statusFab: ExtendedFloatingActionButton
    /**
     * Set by onEditEnabled and cleared by onEditDisabled. While it is true, onFormLoaded and
     * onSelectionChanged leave the list and toolbar as they are, so rows are not rebound during an
     * edit.
     */
    private var isResumed: Boolean = false
    private val loadTimer: PerfTrace
    private val recyclerView: RecyclerView
    private val listViewHolder: TouchListenerHub
    private val adapter: FormItemsAdapter
    private val appComponent: AppComponent
    /**
     * Lets setupMenu inflate the menu and attach its listener once, even though permissions can be
     * applied many times.
     */
    private var menuInflated: Boolean = false

    /**
     * The order of these steps matters. The input controller must exist before the actions
     * controller that wraps it, and the adapter needs both the touch hub and the actions
     * controller, so the recycler view is looked up before the adapter is built.
     */
    init{
        detailHandler = callback
        selfReference = ActionModeSelector(this)
        toolbar = ViewUtils.findViewTyped(rootView, R.id.fw_app_toolbar)
        val formInputController: FormInputController = FormInputController(
            rootView.context,
            projectId,
            appComponent,
            currentUserId,
            includeInviteUserOption,
            WeakReference(this),
            formRecordValueViewCallback,
            this
            )
        this.actionsController = GuardedRecordInputPresenter(
            context,
            currentUserId,
            projectId,
            appComponent,
            formInputController,
            this
            )
        // The overflow menu item routes its clicks through here, and they end in onFormDismissed
        // on the handler.
        this.debouncer = ClickDebouncer { _: View -> detailHandler.onFormDismissed() }
        this.appComponent = appComponent
        statusFab = ViewUtils.findViewTyped(rootView, R.id.fw_form_status_fab)
        // The trace is tagged with the screen and the project. A lifecycle callback is given it,
        // and onFormLoaded records the item count on it.
        loadTimer = appComponent.eventTracker
            .startTrace("fw_detail_screen_load_time")
            .putAttributes(
                Pair("fw_detail_screen", "Form"),
                Pair("project_id", projectId.toString())
                )
        addLifecycleCallback(LoadTimerCallback(loadTimer))

        recyclerView = ViewUtils.findViewTyped(rootView, R.id.list)
        this.listViewHolder = TouchListenerHub(recyclerView)
        adapter = FormItemsAdapter(
            context,
            selfReference,
            projectId,
            appComponent.imageLoader,
            appComponent.filesCacher,
            FormModuleProviders.formMetaDataProvider,
            FormModuleProviders.dataProvider,
            FormModuleProviders.dataListProvider,
            FormModuleProviders.sessionProvider,
            FormModuleProviders.taskProvider,
            FormModuleProviders.taskSummaryProvider,
            FormModuleProviders.taskSummaryListProvider,
            FormModuleProviders.photoProvider,
            FormModuleProviders.projectProvider,
            FormModuleProviders.permissionProvider,
            FormModuleProviders.attachmentProvider,
            FormModuleProviders.attachmentListProvider,
            FormModuleProviders.projectUsersProvider,
            FormModuleProviders.memberProvider,
            FormModuleProviders.projectSettingsProvider,
            FormModuleProviders.templateProvider,
            FormModuleProviders.itemProvider,
            FormModuleProviders.formItemProvider,
            FormModuleProviders.secondAttachmentProvider,
            FormModuleProviders.attachmentItem,
            listViewHolder,
            this.actionsController,
            this,
            this
            )
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        recyclerView.addItemDecoration(
            VerticalHybridDividerItemDecoration(
                context,
                adapter
                )
            )
        // Once the list can no longer scroll down, bring the status button back into view
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom of the list. There the button's
                // hide-on-scroll behaviour slides it back up. The casts require the button to sit
                // in a CoordinatorLayout with that behaviour; otherwise they throw.
                if (!recyclerView.canScrollVertically(1)) {
                    ((statusFab.getLayoutParams() as CoordinatorLayout.LayoutParams).getBehavior() as HideBottomViewOnScrollBehavior<View>).slideUp(
                        statusFab
                        )
                }
            }
        })

        // The initial title comes from the constructor arguments. onFormLoaded replaces it unless
        // editing is active.
        appBarIconManager.setupToolbar(toolbar)
        updateToolbar(formName, formSequenceNumber)
        setupFabClick()
        addLifecycleCallback(RecyclerViewScrollStateRestorer.create(recyclerView, adapter))
        // Starts tile work for this form. invalidate is the only place that stops it.
        appComponent.tileDownloader.startDealingWith(formBeingDealtWith)
    }

    /**
     * Stops the tile work begun in init and ends any open action mode before the base teardown.
     */
    override fun invalidate() {
        appComponent.tileDownloader.stopDealingWith(formBeingDealtWith)
        selfReference.finishActionMode()
        super.invalidate()
    }

    public override fun onEditEnabled() {
        isResumed = true
    }

    public override fun onEditDisabled() {
        isResumed = false
    }

    override fun presentDialog(dialog: DialogHandle) {
        showDialog(dialog)
    }

    /**
     * Keeps the metadata flag for later checks. It hands the edit flag to the actions controller,
     * which hasPermission and onEditCommitted read back, and turns the delete and duplicate checks
     * into booleans for the menu.
     */
    public override fun applyPermissions(
        userHasPermissionToEditForm: Boolean,
        userHasPermissionToEditFormMetaData: Boolean,
        userHasPermissionToDeleteForm: PermissionGuard.PermissionCheck,
        userHasPermissionToDuplicateForm: PermissionGuard.PermissionCheck
    ) {
        this.canEditFormMetaData = userHasPermissionToEditFormMetaData
        actionsController.setUserPermission(userHasPermissionToEditForm)
        setupMenu(
            PermissionGuard.isAllowed(userHasPermissionToDuplicateForm),
            PermissionGuard.isAllowed(userHasPermissionToDeleteForm)
            )
    }

    /**
     * The handler receives the duplicate and delete flags on every call, but only the first call
     * inflates the menu, sets its icon and attaches the listener.
     */
    private fun setupMenu(userCanDuplicateForm: Boolean, userCanDeleteForm: Boolean) {
        detailHandler.updateFormPermissions(userCanDuplicateForm, userCanDeleteForm)
        if (menuInflated) {
            return
        }
        toolbar.inflateMenu(R.menu.form)
        toolbar.getMenu()
            .findItem(R.id.form_menu_overflow)
            .setIcon(
                IconicsDrawable(context, GoogleMaterial.Icon.gmd_more_vert)
                    .color(ThemeColors.primaryIconColor(context))
                    .actionBar()
                    .respectFontBounds(true)
                )
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            public override fun onMenuItemClick(item: MenuItem): Boolean {
                // Only the overflow item is consumed; returning false leaves any other item to the
                // toolbar.
                if (item.getItemId() == R.id.form_menu_overflow) {
                    debouncer.onClick(toolbar)
                    return true
                } else {
                    return false
                }
            }
        })
        menuInflated = true
    }

    /**
     * Does nothing while the handler has no current form. Otherwise it marks a status update as
     * pending before opening the picker, so a later dismissal of invalid entities triggers a
     * reload.
     */
    private fun setupFabClick() {
        statusFab.setOnClickListener(View.OnClickListener { view: View? ->
            val form: Form? = detailHandler.currentForm
            if (form == null) {
                return@OnClickListener
            }
            statusUpdatePending = true
            showStatusPicker(form)
        })
    }

    private fun updateToolbar(formName: String, formSequenceNumber: Long?) {
        toolbar.setSubtitle(resolveSubtitle(formName))
        toolbar.setTitle(buildTitle(formSequenceNumber))
    }

    private fun resolveSubtitle(formName: String): String {
        return formName
    }

    /**
     * Without a sequence number the title is the template name alone. With one, such as 12, the
     * template name and "12" fill the two arguments of the string resource.
     */
    private fun buildTitle(formSequenceNumber: Long?): String {
        if (formSequenceNumber == null) {
            return formTemplateName
        }
        return getFormattedString(
            R.string.fw_form_template_name_with_sequence_number,
            formTemplateName,
            formSequenceNumber.toString()
            )
    }

    /**
     * Bottom padding is added only while the status button is visible, keeping the last rows clear
     * of it, and is zero otherwise. The other three sides keep their current padding.
     */
    private fun updateListPadding(addPadding: Boolean) {
        val bottomPadding: Int
        if (addPadding) {
            bottomPadding = context.resources.getDimensionPixelSize(
                R.dimen.fw_form_list_bottom_padding
                )
        } else {
            bottomPadding = 0
        }
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            bottomPadding
            )
    }

    private fun setFabVisible(showFab: Boolean) {
        statusFab.setVisibility(if (showFab) View.VISIBLE else View.GONE)
        updateListPadding(showFab)
    }

    /**
     * Both limits are read from the handler on every access, not cached.
     */
    override val minLength: Int
        get() = detailHandler.minimumCount

    override val maxLength: Int
        get() = detailHandler.maximumLength

    /**
     * Reports the metadata permission; the record edit permission is what hasPermission returns.
     */
    override fun isEditable(): Boolean {
        return canEditFormMetaData
    }

    override fun hasPermission(): Boolean {
        return actionsController.isPermissionGranted()
    }

    /**
     * While editing is active, the whole load is ignored for the UI: toolbar, input permission,
     * status button and items. Only the item list is posted to the UI thread; the other updates
     * run on the calling thread.
     */
    public override fun onFormLoaded(
        formName: String,
        formSequenceNumber: Long?,
        adapterItems: List<AdapterItem<*>>,
        statusAllowsCreatingOrEditing: Boolean
    ) {
        if (!isResumed) {
            updateToolbar(formName, formSequenceNumber)
            // The status decides two things: whether record input is allowed and whether the
            // status button and its list padding are shown.
            this.actionsController.isAllowCreatingOrEditing = statusAllowsCreatingOrEditing
            setFabVisible(statusAllowsCreatingOrEditing)
            context.runOnUiThread { adapter.setItems(adapterItems) }
        }
        // The first non-empty load finishes the trace with its record count, even when the UI
        // update was skipped.
        if (!adapterItems.isEmpty()) {
            loadTimer.recordFinalMetric("Record_Count", adapterItems.size)
        }
    }

    /**
     * Retry, refreshAll and both editing failure callbacks all reduce to a presenter reload.
     */
    override fun onRetry() {
        presenter?.reload()
    }

    override fun onHourSelected(viewModel: WeatherConditionViewModel) {
        detailHandler.onDateTimeSelected(viewModel.date, viewModel.timeHour)
    }

    override fun onNoPermission() {
        showMessage(R.string.fw_form_submitted_so_not_editable)
    }

    override fun onNotEditable() {
        showMessage(R.string.fw_form_access_rights_not_enough_to_edit)
    }

    /**
     * Passes the record and value ids, the section name and the current highlight flag to the
     * handler.
     */
    override fun onRowClick(viewModel: RecordDescriptionViewModel) {
        detailHandler.highlightRecordValue(
            viewModel.recordId,
            viewModel.recordValueId,
            viewModel.sectionName,
            highlightInvalidEntities
            )
    }

    /**
     * Opens on the form's current due date with a clear button. Both callbacks use the form
     * captured when the picker opened.
     */
    private fun showDueDatePicker(form: Form) {
        showDialog(
            DatePickerDialogs.showDatePicker(
                context,
                form.dueDate,
                showClearButton = true,
                isDarkMode = DarkModeManager.isDarkThemeActive(context),
                callback = object : DatePickerDialogs.DateCallback {
                    public override fun onCancelled() {
                        // Cancelling clears the due date, setting a date sets it; each is tracked
                        // as the form event of that name.
                        appComponent.fileStore.trackUserDetail(projectId, currentUserId)
                        detailHandler.updateDueDate(null, form)
                    }

                    public override fun onDateSet(localDate: LocalDate) {
                        appComponent.fileStore.trackUserInvited(projectId, currentUserId)
                        detailHandler.updateDueDate(localDate, form)
                    }
                }
                )
            )
    }

    /**
     * Checks run in this order. Without metadata permission, every row is refused. A status row
     * then opens the picker without needing record edit permission. Owner, date and due date rows
     * also need the actions controller's permission. Any other kind is ignored.
     */
    public override fun onEditCommitted(viewModel: FormMetaDataViewModel) {
        val form: Form = viewModel.form.form
        if (!canEditFormMetaData) {
            onNotEditable()
            return
        }
        if (viewModel.kind == FormMetaDataViewModel.Kind.STATUS) {
            // Unlike the status button path, this clears the pending flag, so dismissing invalid
            // entities afterwards does not reload.
            statusUpdatePending = false
            showStatusPicker(form)
            return
        }
        if (!actionsController.isPermissionGranted()) {
            onNotEditable()
            return
        }
        when (viewModel.kind) {
            FormMetaDataViewModel.Kind.OWNER -> showOwnerSelector(form)
            FormMetaDataViewModel.Kind.DATE -> showDatePicker(form)
            FormMetaDataViewModel.Kind.DUE_DATE -> showDueDatePicker(form)
            else -> {}
        }
    }

    override fun onCancel() {}

    /**
     * An unchanged title never reaches the handler. A rename passes a weak reference, so the
     * handler can report through the editing callbacks without keeping this view alive.
     */
    public override fun saveTitle(viewModel: FormMetaDataViewModel, newTitle: String) {
        val form: Form = viewModel.form.form
        if (form.name != newTitle) {
            detailHandler.updateName(newTitle, form, WeakReference(this))
        }
    }

    /**
     * A rename that failed or was refused leaves the stored name in place; reloading shows it
     * again in the toolbar and the title row.
     */
    override fun onEditingUnsuccessful() {
        presenter?.reload()
    }

    /**
     * Errors are treated like refusals and reload the stored state.
     */
    override fun onEditingError() {
        presenter?.reload()
    }

    /**
     * Opens the assignee picker for the form's project. The picker's removeUser callback makes the
     * given user the owner, and canSelectUser is true only for the form's current owner. Invites
     * go to the handler with an optional role. Both counts are values read from the handler.
     */
    private fun showOwnerSelector(form: Form) {
        showDialog(
            AssigneePickerDialog.show(
                context,
                currentUserId,
                includeInviteUserOption,
                form.projectId,
                appComponent,
                object : AssigneePickerDialog.AssigneePickerCallback {
                    public override fun inviteUser(email: String, withRole: ProjectUserRole?) {
                        detailHandler.sendInvite(email, withRole)
                    }

                    public override fun removeUser(fatProjectUser: FatProjectUser) {
                        detailHandler.updateOwner(fatProjectUser.user.id, form)
                    }

                    public override fun canSelectUser(fatProjectUser: FatProjectUser): Boolean {
                        return fatProjectUser.user.id == form.ownerUserId
                    }

                    public override fun getPendingCount(): Int {
                        return detailHandler.maximumNameLength
                    }

                    public override fun getMemberCount(): Int {
                        return detailHandler.sectionCount
                    }
                }
                )
            )
    }

    /**
     * Opens on the form's start date, if any, reduced to a date. Only onDateSet is overridden, and
     * it updates the start date.
     */
    private fun showDatePicker(form: Form) {
        showDialog(
            DatePickerDialogs.showDatePicker(
                context,
                form.startAt?.toLocalDate(),
                isDarkMode = DarkModeManager.isDarkThemeActive(context),
                callback = object : DatePickerDialogs.DateCallback {
                    public override fun onDateSet(localDate: LocalDate) {
                        detailHandler.updateStartDate(localDate, form)
                    }
                }
                )
            )
    }

    /**
     * The picker is scoped to the form's project, template and current status. The chosen status
     * goes to the handler with a weak reference to this view for reporting back.
     */
    private fun showStatusPicker(form: Form) {
        showDialog(
            StatusPicker.show(
                context,
                form.projectId,
                form.formTemplateId,
                form.formTemplateFormStatusId,
                appComponent,
                object : StatusPicker.Callback {
                    public override fun onStatusSelected(status: FormTemplateFormStatus) {
                        detailHandler.transitionStatus(status, form, WeakReference(this@FormDetailView))
                    }
                }
                )
            )
    }

    /**
     * The handler shows messages as toasts; this view shows none itself.
     */
    private fun showMessage(strResId: Int) {
        detailHandler.showToast(strResId)
    }

    /**
     * Always clears the pending flag, and a null or empty list does nothing more. If any entity
     * exceeds its value limit, only a plain dialog appears. Otherwise a required-fields message is
     * shown and highlighting is pushed to the presenter. For example, one missing field plus one
     * TOO_MANY_VALUES entry gives just the dialog.
     */
    public override fun onInvalidEntitiesFound(invalidFormEntities: List<InvalidFormEntity?>?) {
        statusUpdatePending = false
        if (!invalidFormEntities.isNullOrEmpty()) {
            val maxValueExceeded: Boolean = invalidFormEntities.any {
                it?.reason == InvalidFormEntity.Reason.TOO_MANY_VALUES
            }
            if (maxValueExceeded) {
                showDialog(
                    SimpleDialogs.createSimpleDialog(
                        context,
                        message = getResourceString(R.string.fw_form_can_not_update_status_too_many_values)
                        )
                    )
                return
            }
            appComponent.toolbarController.showIdMessageWithAction(
                rootView,
                R.string.fw_form_can_not_update_status_fill_out_required_fields,
                emptyArray<Any>(),
                UiColors.getSecondaryColor()
                )
            highlightInvalidEntities = true
            presenter?.setHighlightInvalidEntities(highlightInvalidEntities)
        }
    }

    override fun showMessage(message: String) {}

    /**
     * Rebinds every row to show the selection, except while editing is active.
     */
    public override fun onSelectionChanged() {
        if (!isResumed) {
            adapter.notifyDataSetChanged()
        }
    }

    public override fun onViewDetached() {
        // no-op
    }

    override fun refreshAll() {
        presenter?.reload()
    }

    /**
     * Turns highlighting off, ends the selection mode, and reloads only if the status button path
     * left an update pending.
     */
    override fun onInvalidEntitiesDismissed() {
        highlightInvalidEntities = false
        selfReference.finishActionMode()
        presenter?.setHighlightInvalidEntities(highlightInvalidEntities)
        if (statusUpdatePending) {
            presenter?.reload()
        }
    }

    companion object
}
