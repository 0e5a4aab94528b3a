/*
 * Presenter for a form detail screen that keeps one FormUiState in a Compose mutable state, which
 * the UI reads through state and which every change replaces with a copy. Data comes in through
 * showForm, setStatuses, showStatus and setPermissions, and user edits go out to the
 * GuardedRecordInputPresenter handler, the RecordInputListener or the FormRecordHandler callback.
 * The fields formInfo, formStatus and the permission flags hold what later checks read, so
 * showForm, showStatus and setPermissions must have run before submit and status checks can pass.
 * selectedIds, selectedSectionId and allSectionsIncluded are one-shot inputs that showForm uses
 * and then resets.
 */
package app.form3

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.features.datatypevalues.FormDataTypeValuePresenter
import app.features.datatypevalues.FormDataTypeValuePresenterFactory
import app.dialog3.DialogHandle
import app.fields.FieldMessage
import app.fields.FormAction
import app.fields.FormItem
import app.fields.FormRecordItem
import app.fields.UserListInputViewModel
import app.files.FileDialogs
import app.form.FormContent
import app.form.FormSection2
import app.form.countAllItems
import app.form.adapter.FormInputController
import app.forms4.FormPresenter
import app.forms4.FormListView
import app.forms4.FormView
import app.forms.service.FormService
import app.compose.helpers.ImmutableList
import app.compose.helpers.toImmutableSet
import java.lang.ref.WeakReference
import java.util.UUID
import app.canvas.widgets.EditingResultListener
import app.canvas.widgets.StatusListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.forms.form.detail.handler.FormDetailView
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.app.features.user.project.forms.form.detail.view.FormNewAttachmentActionType
import net.cydalio.app.lib.ConfirmationDialogState
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.app.ui.mvpViews.ProjectUsersPresenter
import net.cydalio.app.ui.mvpViews.SearchPresenter
import net.cydalio.models.Attachment
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import app.markup2.PermissionGuard.PermissionCheck
import plan.selection.PlanSelectionDelegate
import plan.selection.PlanSelectionFactory
import app.presenter.ExtendedView
import app.form.view.RecordInputListener
import app.records.RecordValueItem
import app.compose.ui.SnackbarUiState
import app.ui.DimensionUtils
import app.ui.userselection.SelectedUsersCallback
import app.ui.userselection.UserSelectionFactory
import app.ui.userselection.UserSelectionViewModel
import app.weather.WeatherDetailsPresenterFactory

class FormDetailPresenter(
    formName: String,
    private val formSequenceNumber: Long?,
    private val currentUserId: Long,
    private val formTemplateName: String,
    private val projectId: UUID,
    includeInviteUserOption: Boolean,
    private val appComponent: AppComponent,
    private val context: Context,
    private val formRecordValueViewCallback: RecordInputListener,
    private val callback: FormRecordHandler,
    private val controllerWr: WeakReference<FormView>
) : FormListView,
    ExtendedView,
    FormDetailView.InvalidEntitiesListener,
    GuardedRecordInputPresenter.Callback,
    FormInputController.DialogHost,
    StatusListener,
    SearchPresenter.SearchCallback {

    /**
     * Set only by setView and read through getView, so reload and highlight requests are skipped
     * while it is null.
     */
    private var view: FormPresenter? = null

    /**
     * Last form passed to showForm; the title, date, status and owner handlers do nothing while it
     * is null.
     */
    private var formInfo: FormWithUserAndStatusInfo? = null
    /**
     * Set only by showStatus and read through currentFormStatus, so canTransitionTo returns false
     * until showStatus has run.
     */
    private var formStatus: FormTemplateFormStatus? = null

    /**
     * When true, the next showForm expands only sections needing attention; onInvalidEntitiesFound
     * sets it, and showForm and onInvalidEntitiesDismissed clear it.
     */
    private var allSectionsIncluded: Boolean = false
    private var canEditMetadata: Boolean = false
    private var canEdit: Boolean = false
    /**
     * Section to scroll to on the next showForm, set by onNewAttachment and onFormSelected and
     * also exposed as formId.
     */
    private var selectedSectionId: UUID? = null
    /**
     * Ids from showDeletedForms; when non-empty they decide which sections the next showForm
     * expands, after which showForm empties the list.
     */
    private var selectedIds: List<UUID> = emptyList()

    /**
     * The controller receives this presenter both by weak reference and as its dialog host, and is
     * then handed to the handler below.
     */
    private val formInputController = FormInputController(
        context,
        projectId,
        appComponent,
        currentUserId,
        includeInviteUserOption,
        WeakReference(this),
        formRecordValueViewCallback,
        this
    )
    /**
     * Most field edits are routed through this handler, which calls back into this presenter as
     * its Callback.
     */
    private val handler: GuardedRecordInputPresenter = GuardedRecordInputPresenter(context, currentUserId, projectId, appComponent, formInputController, this)

    /**
     * Starts with only the header filled from constructor arguments; all other FormUiState fields
     * keep their defaults until showForm runs.
     */
    private val uiState = mutableStateOf(
        FormUiState(
            header = FormHeader(
                formName = formName,
                formTemplateName = formTemplateName,
                formSequenceNumber = formSequenceNumber
            )
        )
    )

    /**
     * Trace starts when the presenter is built and ends either in showForm with the record count
     * or in invalidate2 by cancelling.
     */
    private val loadTimer =
        appComponent.eventTracker
            .startTrace("fw_detail_screen_load_time")
            .putAttributes("fw_detail_screen" to "Form", "project_id" to projectId.toString())

    /**
     * Writing goes through the Compose state, so each assignment of a copied FormUiState is what
     * the UI observes; only this class can assign it.
     */
    var state: FormUiState
        get() = uiState.value
        private set(value) {
            uiState.value = value
        }

    /**
     * With sequence number 12 this formats the string resource with the template name and "12";
     * with null it returns the template name alone.
     */
    fun getFormTitle(formSequenceNumber: Long?): String {
        return if (formSequenceNumber != null) {
            context.getString(
                R.string.fw_form_template_name_with_sequence_number,
                formTemplateName,
                formSequenceNumber.toString()
            )
        } else {
            formTemplateName
        }
    }

    override fun setStatuses(newStatuses: List<FormTemplateFormStatus>) {
        // Only the header's status list changes; it is wrapped in ImmutableList like the other
        // list fields.
        state = state.copy(header = state.header.copy(statuses = ImmutableList(newStatuses)))
    }

    // Form Actions
    fun onBack() {
        callback.onFormDeleted()
    }

    /**
     * Status editability is checked before the user's permission flags, and each failed check
     * shows its own snackbar and stops.
     */
    fun onSubmitRequested() {
        // Also false before showForm, because isStatusEditable falls back to false when formInfo
        // is null.
        if (!isStatusEditable()) {
            onNoPermission()
            return
        }

        // not even allowed to try
        if (!canEditMetadata || !canEdit) {
            onNotEditable()
            return
        }
    }

    fun onTitleChanged(newTitle: String) {
        // Nothing is sent before showForm has stored a form; an editing error asks the view to
        // reload, while an unsuccessful edit is ignored.
        formInfo?.form?.let {
            callback.updateName(newTitle, it, WeakReference(object : EditingResultListener {
                override fun onEditingUnsuccessful() {
                    // Nothing to do
                }
                override fun onEditingError() {
                    getView()?.reload()
                }
            }))
        }
    }

    /**
     * The picker's millis are read as a UTC calendar day, matching the UTC midnight used for
     * formDateUtc in showForm; a null date is ignored rather than clearing the value.
     */
    fun onStartDateChanged(newDate: Long?) {
        formInfo?.form?.let { form ->
            newDate?.let { callback.updateStartDate(LocalDate(it, DateTimeZone.UTC), form) }
        }
    }

    fun onDueDateChanged(newDate: Long?) {
        formInfo?.form?.let { form ->
            newDate?.let { callback.updateDueDate(LocalDate(it, DateTimeZone.UTC), form) }
        }
    }

    /**
     * Selecting the status the form already has does nothing, so no loader appears; otherwise the
     * loader flag stays on until onInvalidEntitiesFound or onInvalidEntitiesDismissed clears it.
     */
    fun onStatusChanged(newStatus: FormTemplateFormStatus) {
        formInfo?.form?.let { form ->
            if (form.formTemplateFormStatusId != newStatus.id) {
                state = state.copy(showLoaderForStatusChange = true)
                callback.transitionStatus(newStatus, form, WeakReference(this))
            }
        }
    }

    fun requestSignature(recordId: UUID, recordInputId: UUID, recordValueId: UUID?, defaultSignerName: String, defaultSignerDesignation: String?) = formRecordValueViewCallback.setSigner(recordId, recordInputId, recordValueId, defaultSignerName, defaultSignerDesignation)

    fun removeRecordValue(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) = formRecordValueViewCallback.resetRecordValue(recordId, recordInputId, recordValueId)

    fun onAttachmentSelected(attachmentRecordInputValue: RecordInputValue.Attachment) {
        // Each listed attachment kind goes to its own callback method; any other kind is ignored.
        when (attachmentRecordInputValue.attachment.kind) {
            Attachment.Kind.FILE -> formRecordValueViewCallback.unlinkAttachment(attachmentRecordInputValue)
            Attachment.Kind.PHOTO -> formRecordValueViewCallback.removeAttachment(attachmentRecordInputValue)
            Attachment.Kind.PHOTO_SPHERE -> formRecordValueViewCallback.updateAttachment(attachmentRecordInputValue)
            Attachment.Kind.VIDEO -> formRecordValueViewCallback.addAttachment(attachmentRecordInputValue)
            else -> Unit
        }
    }

    /**
     * Storing the section id makes the next showForm scroll back to the section that started the
     * attachment flow.
     */
    fun onNewAttachment(sectionId: UUID, recordInput: FormSectionRecordInput, recordValueId: UUID?, formNewAttachmentActionType: FormNewAttachmentActionType) {
        selectedSectionId = sectionId
        val recordId = recordInput.formSectionRecordId
        val recordInputId = recordInput.id

        when (formNewAttachmentActionType) {
            FormNewAttachmentActionType.NewPhoto -> {
                formRecordValueViewCallback.clearSignature(recordId, recordInputId, recordValueId)
            }

            FormNewAttachmentActionType.ExistingPhoto -> {
                formRecordValueViewCallback.clearRecordValue(recordId, recordInputId, recordValueId)
            }

            FormNewAttachmentActionType.NewFile -> {
                formRecordValueViewCallback.clearUserLink(recordId, recordInputId, recordValueId)
            }

            // Only this case opens a dialog, the file picker built in showAttachmentPicker.
            FormNewAttachmentActionType.ExistingFile -> {
                showAttachmentPicker(recordId, recordInputId, recordValueId)
            }
        }
    }

    override fun onFormSelected(id: UUID) {
        // The id is kept as the section to focus on the next showForm and is also what formId
        // returns.
        selectedSectionId = id
    }

    fun onRecordValueSelected(recordValueId: UUID) = handler.onRecordValueDeleteRequested(recordValueId)

    private fun clearDialog() {
        // Replaces the whole dialog state with a hidden one, dropping the previous button
        // callbacks.
        state = state.copy(confirmationDialogState = ConfirmationDialogState(showConfirmationDialog = false))
    }

    /**
     * Title and message depend on whether the entity is a photo; the positive button requests the
     * delete and then hides the dialog, the negative one only hides it.
     */
    fun confirmDeleteInput(recordInputValueId: UUID, entity: ModifiableEntity) {
        val confirmationDialogState = ConfirmationDialogState(
            showConfirmationDialog = true,
            title = if (isPhotoEntity(entity)) context.getString(R.string.fw_delete_photo) else context.getString(R.string.fw_delete_file),
            message = if (isPhotoEntity(entity)) {
                context.getString(R.string.fw_sure_want_to_delete_this_photo)
            } else {
                context.getString(R.string.fw_sure_want_to_delete_this_file)
            },
            positiveButtonText = context.getString(R.string.fw_delete),
            onPositiveClick = {
                requestRecordValueDelete(recordInputValueId, entity)
                clearDialog()
            },
            negativeButtonText = context.getString(R.string.fw_cancel),
            onNegativeClick = {
                clearDialog()
            },
        )
        state = state.copy(confirmationDialogState = confirmationDialogState)
    }

    fun setLoading(state: Boolean) {
        // This flag is read later by onInvalidEntitiesDismissed, which closes the form through the
        // callback when it is true.
        this.state = this.state.copy(shouldCloseFormOnStatusChange = state)
    }


    fun clearDialogMessage() {
        // Replaces the info dialog state with a hidden one, dropping its text.
        state = state.copy(informDialogState = InformDialogState(false))
    }

    /**
     * The presenter is passed by weak reference as the receiver of the delete result.
     */
    private fun requestRecordValueDelete(recordInputValueId: UUID, entity: ModifiableEntity) =
        formRecordValueViewCallback.saveInputValue(recordInputValueId, entity, WeakReference(this))

    override fun showDeletedForms(list: List<UUID>) {
        // Ids are held only until the next showForm, which uses them to choose expanded sections
        // and then clears them.
        selectedIds = list
    }

    /**
     * Expanded sections are picked in priority order: after invalid entities, only sections
     * needing attention; else, if ids came from showDeletedForms, exactly those; else, sections
     * needing attention plus those already expanded. For example, with selectedIds [A] and nothing
     * flagged, only A ends up expanded.
     */
    override fun showForm(
        form: FormWithUserAndStatusInfo,
        formContent: FormContent,
        statusAllowsCreatingOrEditing: Boolean
    ) {
        val selectedId = formContent.sectionData.filter {
            if (allSectionsIncluded) {
                it.needsAttention()
            } else if (selectedIds.isNotEmpty()) {
                selectedIds.contains(it.id)
            } else {
                it.needsAttention() || state.expandedSectionIds.contains(it.id)
            }
        }.map { it.id }

        // Gives -1 when no section was selected or the selected id is not among the sections.
        val indexOfSectionToFocus = selectedSectionId?.let { sId -> formContent.sectionData.indexOfFirst { it.id == sId } } ?: -1

        // The one-shot inputs are cleared after use so a later showForm does not apply them again.
        selectedIds = emptyList()
        selectedSectionId = null

        allSectionsIncluded = false

        formInfo = form

        // The handler needs the status rule to decide whether record values may be created or
        // edited.
        handler.isAllowCreatingOrEditing = statusAllowsCreatingOrEditing

        val sections = formContent.sectionData
        val countItems = formContent.sectionData.countAllItems()

        // PDF forms get no start date in the header; other dates become millis at UTC midnight of
        // that day, the same convention the date change handlers read back.
        state = state.copy(
            header = state.header.copy(
                formName = form.form.name,
                formDateUtc = form.form.takeIf { !it.isPDFForm }?.startAt?.toLocalDate()?.toDateTimeAtStartOfDay(DateTimeZone.UTC)?.millis,
                assigneeName = form.getUserFullNameOrEmail(),
                dueDateUtc = form.form.dueDate?.toDateTimeAtStartOfDay(DateTimeZone.UTC)?.millis,
                formTemplateName = formTemplateName,
                formSequenceNumber = formSequenceNumber,
                formStatusName = form.statusName,
            ),
            missingFieldsCount = formContent.missingFieldsCount,
            sections = ImmutableList(sections),
            expandedSectionIds = selectedId.toImmutableSet(),
            indexOfSectionToFocus = indexOfSectionToFocus,
            formStatusAllowsEditing = statusAllowsCreatingOrEditing,
        )

        // With no sections the load trace is left running, so only non-empty content reports a
        // record count.
        if (formContent.sectionData.isNotEmpty()) {
            loadTimer.recordFinalMetric("Record_Count", countItems.toLong())
        }
    }

    fun onViewModelUpdated(viewModel: FormItem) {
        handler.onItemSelected(viewModel)
    }

    /**
     * The current value id is passed only when the message carries a value; otherwise the picker
     * gets null, and any chosen value is forwarded to the handler.
     */
    fun createFormDataPicker(viewModel: FieldMessage.InputMessage): FormDataTypeValuePresenter {
        return FormDataTypeValuePresenterFactory.create(
            projectId,
            viewModel.dataType.id,
            (viewModel as? FieldMessage.InputMessage.InputWithValueMessage)?.inputValue?.formDataTypeValue?.id,
            appComponent
        ) { value ->
            handler.onDataTypeChanged(viewModel, value)
        }
    }

    /**
     * The picker gets the ids of floorplans already linked and the input's maxValues limit, and
     * returns the sets to link and unlink to the handler.
     */
    fun createPlanPicker(viewModel: FormRecordItem): PlanSelectionDelegate {
        return PlanSelectionFactory.create(
            projectId,
            appComponent,
            viewModel.recordValues.map { it.floorplan.id }.toSet(),
            viewModel.recordInput.maxValues
        ) { plansToLink: Set<UUID>, plansToUnlink: Set<UUID> ->
            handler.onPlansLinkChanged(viewModel, plansToLink, plansToUnlink)
        }
    }

    fun createUserPicker(viewModel: UserListInputViewModel): UserSelectionViewModel {
        // The same selected id set goes to both the factory and the callback, so link and unlink
        // sets are worked out from the values at creation time.
        val selectedIds = viewModel.recordValues.map { it.user.id }.toSet()
        return UserSelectionFactory.create(
            projectId,
            selectedIds,
            viewModel.recordInput.maxValues,
            appComponent,
            SelectedUsersCallback(selectedIds) { usersToLink: Set<Long>, usersToUnlink: Set<Long> ->
                handler.onUsersLinkChanged(viewModel, usersToLink, usersToUnlink)
            }
        )
    }

    fun createUserSelector(): ProjectUsersPresenter {
        // Choosing a user reassigns the form owner through the callback, and only the current
        // owner counts as selectable.
        return AssigneePresenterFactory.createAssigneeScreen(projectId, appComponent, object : AssigneePresenterFactory.AssigneeCallback {
            override fun removeUser(fatProjectUser: FatProjectUser) {
                formInfo?.form?.let {
                    callback.updateOwner(fatProjectUser.user.id, it)
                }
            }

            override fun canSelectUser(fatProjectUser: FatProjectUser) = fatProjectUser.user.id == formInfo?.form?.ownerUserId

            // This screen is built without the invite row, and shows no counts.
            override fun inviteUser(email: String, withRole: ProjectUserRole?) {}

            override fun getPendingCount() = 0

            override fun getMemberCount() = 0
        })
    }

    fun createDatePicker(date: LocalDate, timeHour: Int): SearchPresenter {
        // The presenter is passed by weak reference as the SearchCallback, so errors from that
        // screen come back through onSearchText.
        return WeatherDetailsPresenterFactory.createDetailsView(projectId, date, timeHour, appComponent, WeakReference(this))
    }

    fun onSelectionChanged(viewModel: RecordValueItem.SectionItem) = handler.onItemClick(viewModel)

    fun onRecordInputSelected(recordInputValueId: UUID) {
        handler.onDeleteRequested(recordInputValueId)
    }

    fun onDateTimeChanged(viewModel: FieldMessage.InputMessage, newDateTime: DateTime?) {
        handler.setDateTime(viewModel, newDateTime)
    }

    fun onLocalDateChanged(viewModel: FieldMessage.InputMessage, newDate: LocalDate?) {
        handler.setDate(viewModel, newDate)
    }

    fun onTextChanged(viewModel: FieldMessage.InputMessage, s: String?) {
        handler.saveValue(viewModel, s)
    }

    fun onStateChanged(state: FormAction) {
        handler.onStateChanged(state)
    }

    fun hasValueChanged(
        kind: FormDataType.Kind,
        oldValue: String,
        newValue: String,
    ): Boolean {
        return handler.validateValue(kind, oldValue, newValue)
    }

    // form status interactions
    fun canTransitionTo(formStatus: FormTemplateFormStatus): Boolean {
        if (currentFormStatus?.name == formStatus.listDisplayName) return false

        // is it allowed?
        val check: PermissionCheck? = currentFormStatus?.let { fromStatus ->
            formInfo?.form?.let { form ->
                buildStatusTransition(fromStatus, formStatus, form)
            }
        }

        return (check is PermissionCheck.Allowed)
    }

    /**
     * Single-button dialog whose OK only hides it.
     */
    fun showAttachmentLimit() {
        val confirmationDialogState = ConfirmationDialogState(
            showConfirmationDialog = true,
            title = context.getString(R.string.fw_attachment_limit_reached),
            message = context.getString(R.string.fw_attachment_limit_reached_message),
            positiveButtonText = context.getString(R.string.fw_ok),
            onPositiveClick = {
                clearDialog()
            }
        )
        state = state.copy(confirmationDialogState = confirmationDialogState)
    }

    /**
     * Same single-button pattern as showAttachmentLimit, with the signature limit text.
     */
    fun showSignatureLimit() {
        val confirmationDialogState = ConfirmationDialogState(
            showConfirmationDialog = true,
            title = context.getString(R.string.fw_signature_limit_reached),
            message = context.getString(R.string.fw_signature_limit_reached_message),
            positiveButtonText = context.getString(R.string.fw_ok),
            onPositiveClick = {
                clearDialog()
            }
        )
        state = state.copy(confirmationDialogState = confirmationDialogState)
    }

    /**
     * The role comes from the callback at call time, so permission is checked against the current
     * role each time.
     */
    private fun buildStatusTransition(fromStatus: FormTemplateFormStatus, toStatus: FormTemplateFormStatus, form: Form): PermissionCheck = FormService.computeStatusChangePermission(callback.getCurrentUserRole(), fromStatus, toStatus, currentUserId, form)

    private val currentFormStatus: FormTemplateFormStatus? get() = formStatus

    /**
     * False until showForm has stored a form.
     */
    private fun isStatusEditable(): Boolean = formInfo?.statusAllowsEditing ?: false

    fun showWeatherNotEditable() {
        showError2(context.getString(R.string.fw_form_weather_not_editable))
    }

    private fun isPhotoEntity(entity: ModifiableEntity) = (entity == ModifiableEntity.Photo)

    /**
     * The edit flags are stored for onSubmitRequested, the edit flag also goes to the handler, and
     * the duplicate and delete flags go to the callback.
     */
    override fun setPermissions(
        userHasPermissionToEditForm: Boolean,
        userHasPermissionToEditFormMetaData: Boolean,
        userHasPermissionToDeleteForm: Boolean,
        userHasPermissionToDuplicateForm: Boolean
    ) {
        canEdit = userHasPermissionToEditForm
        canEditMetadata = userHasPermissionToEditFormMetaData
        handler.setUserPermission(userHasPermissionToEditForm)
        updateFormPermissionActions(userHasPermissionToDuplicateForm, userHasPermissionToDeleteForm)
    }

    private fun updateFormPermissionActions(userCanDuplicateForm: Boolean, userCanDeleteForm: Boolean) {
        callback.updateFormPermissions(userCanDuplicateForm, userCanDeleteForm)
    }

    /**
     * With no connection the record value's user link is cleared; a chosen attachment is attached
     * to the given record value.
     */
    private fun showAttachmentPicker(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        showDialog(
            FileDialogs.show(
                context,
                projectId,
                currentUserId,
                true,
                appComponent,
                object : FileDialogs.AttachmentCallback {
                    override fun onNoConnection() {
                        formRecordValueViewCallback.clearUserLink(recordId, recordInputId, recordValueId)
                    }

                    override fun onAttachmentChosen(attachment: Attachment) {
                        formRecordValueViewCallback.attachFile(attachment.id, recordId, recordInputId, recordValueId)
                    }
                }
            )
        )
    }

    override fun showError(error: String) {
        showError2(error)
    }

    override fun showMessage(message: String) {
        // Blank messages are dropped; other messages become action snackbars, while errors use
        // timed snackbars.
        if (message.isBlank()) {
            return
        }
        state = state.copy(snackbarUiState = SnackbarUiState.ActionMessage(message))
    }

    private fun showError2(error: String) {
        state = state.copy(snackbarUiState = SnackbarUiState.DurationMessage(error))
    }

    override fun onNotEditable() {
        state = state.copy(
            snackbarUiState = SnackbarUiState.DurationMessage(DimensionUtils.resolveString(context, R.string.fw_form_access_rights_not_enough_to_edit))
        )
    }

    override fun onNoPermission() {
        state = state.copy(
            snackbarUiState = SnackbarUiState.DurationMessage(DimensionUtils.resolveString(context, R.string.fw_form_submitted_so_not_editable))
        )
    }

    override fun invalidate2() {
        // The default ExtendedView teardown runs first, then the load trace is cancelled so it
        // does not finish after the screen is gone.
        super<ExtendedView>.invalidate2()

        loadTimer.cancel()
    }

    override fun showStatus(formStatus: FormTemplateFormStatus) {
        this.formStatus = formStatus
    }

    override fun showDialog(dialog: DialogHandle) {
        // If the FormView has already been collected, the dialog is not shown.
        controllerWr.get()?.showDialog(dialog)
    }

    override fun onSearchText(error: String) {
        showError2(error)
    }

    override fun onRetry() { // nothing here
    }

    /**
     * Exposes the pending focus section, which showForm resets to null.
     */
    override val formId: UUID? get() {
        return selectedSectionId
    }

    fun clearError() {
        state = state.copy(highlightMissingFieldsCount = false)
    }

    fun resetPageIndex() {
        state = state.copy(indexOfSectionToFocus = -1)
    }

    /**
     * Built from the current expanded set, so the list has no duplicate ids.
     */
    override val selectedFormIds: List<UUID> get() {
        return state.expandedSectionIds.toList()
    }

    /**
     * Returns true when the section is now expanded; for example, with {A} expanded, toggling A
     * leaves an empty set and returns false.
     */
    fun toggleSection(section: FormSection2): Boolean {
        val needsToExpand = !state.isSectionExpanded(section.id)
        val ids = if (!needsToExpand) state.expandedSectionIds - section.id else state.expandedSectionIds + section.id
        state = state.copy(expandedSectionIds = ids.toImmutableSet())
        return needsToExpand
    }

    /**
     * A null or empty list only clears the loaders. If any entity has too many values an info
     * dialog is shown; otherwise the next showForm expands sections needing attention and missing
     * fields are highlighted.
     */
    override fun onInvalidEntitiesFound(invalidFormEntities: List<InvalidFormEntity?>?) {
        setLoading(false)
        state = state.copy(showLoaderForStatusChange = false)
        if (!invalidFormEntities.isNullOrEmpty()) {
            if (invalidFormEntities.any { it?.reason == InvalidFormEntity.Reason.TOO_MANY_VALUES }) {
                state = state.copy(
                    showLoaderForStatusChange = false,
                    informDialogState = InformDialogState(
                        true,
                        context.getString(R.string.fw_form_can_not_update_status_too_many_values)
                    )
                )
            } else {
                allSectionsIncluded = true
                getView()?.setHighlightInvalidEntities(true)
                state = state.copy(highlightMissingFieldsCount = true, showLoaderForStatusChange = false)
            }
        }
    }

    /**
     * Resets the invalid-entity mode and loaders, then closes the form if setLoading last stored
     * true.
     */
    override fun onInvalidEntitiesDismissed() {
        allSectionsIncluded = false
        state = state.copy(highlightMissingFieldsCount = false, showLoaderForStatusChange = false)
        if (state.shouldCloseFormOnStatusChange) {
            callback.onFormDeleted()
        }
    }

    override fun onCancel() {
        // Cancelling reloads the view so it shows the stored form again.
        getView()?.reload()
    }

    fun setView(newView: FormPresenter?) {
        view = newView
    }

    fun getView(): FormPresenter? = view

    /**
     * Uses the stored areAllSectionsExpanded flag rather than comparing ids: if set, all sections
     * collapse, otherwise every section id is expanded, and the flag is flipped.
     */
    fun toggleAllSelected() {
        val isAllSectionsExpanded = state.areAllSectionsExpanded
        val ids = if (isAllSectionsExpanded) {
            emptyList()
        } else {
            state.sections.items.map { it.id }
        }

        state = state.copy(
            expandedSectionIds = ids.toImmutableSet(),
            areAllSectionsExpanded = !isAllSectionsExpanded,
        )
    }
}
