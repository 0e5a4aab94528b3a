/*
 * Turns user actions on form inputs into dialogs and record updates. Each callback picks a dialog,
 * such as a text or number prompt, a date or date-time picker, an option list, a user or plan
 * picker, an attachment source list or a delete confirmation, and passes it to
 * DialogHost.showDialog. When the dialog reports a result, the code turns it into a FieldValue or
 * an id and calls a RecordInputListener method. Inputs that already hold an input value go through
 * applyPromptedValue or replaceInputValueType, keyed by the record input value id. Inputs without
 * one go through saveRecordValue, clearDataTypeValue or removeDataTypeValue, keyed by the record
 * value or section record. Two flags, isEditing and isSaving, are set from outside and only read
 * back by isPermissionGranted and isLocked.
 */
package app.form.adapter

import android.content.Context
import app.dialog.ConfirmDialogs
import app.dialog.DatePickerDialogs
import app.dialog.StringListDialogs
import app.dialog.TimePickerDialogs
import app.fields.FieldMessage
import app.fields.FormItem
import app.fields.FormRecordItem
import app.fields.CheckboxInputViewModel
import app.fields.UserListInputViewModel
import app.fields.FormAction
import app.files.FileDialogs
import app.solsara.FormDataValueDialog
import app.solsara.FormValueFormatter
import app.canvas.widgets.StatusListener
import app.form.view.RecordInputListener
import app.records.RecordValueItem
import dialogs.AssigneePickerDialog
import dialogs.PlanPickerDialog
import dialogs.PlanPickerDialog2
import dialogs.PromptDialog2
import dialogs.UserPickerDialog
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.RecordInputValue
import net.cydalio.settings.DarkModeManager
import app.cydalio.view.FieldValue
import app.dialog3.DialogHandle
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import unnamed.ExistingMediaDialogCreator

/**
 * currentUserId, projectId and appComponent go to the file, user and plan pickers. Deletions and
 * inline text or description edits pass reloadOnEditDeleteFailureListener as their result
 * listener. Dialog-driven edits through promptAndApply and onValueChanged pass none.
 */
class FormInputController(
        private val context: Context,
        private val projectId: UUID,
        private val appComponent: AppComponent,
        private val currentUserId : Long,
        private val includeInviteUserOption : Boolean,
        private val reloadOnEditDeleteFailureListener: WeakReference<StatusListener>,
        private val viewCallback: RecordInputListener,
        private val helperCallback: DialogHost
) : FormDetailCallback {


    /**
     * Written only by setEditing and reported only by isPermissionGranted; no other method reads
     * it, and it starts false.
     */
    private var isEditing = false
    /**
     * Written only by setLoading and reported only by isLocked; it starts false.
     */
    private var isSaving = false

    companion object {
        /**
         * Returns EMPTY for a missing state and otherwise the next state. with(CheckboxState)
         * makes the companion the receiver, which brings computeNextState into scope for the
         * instance. Both checkbox paths use this: promptForValue for a fresh checkbox and
         * onStateChanged for an existing one. So each tap on an existing checkbox moves it one
         * step.
         */
        private fun computeCheckboxState(checkboxState: CheckboxState?): CheckboxState {
            if (checkboxState == null) {
                return CheckboxState.EMPTY
            }
            return with(CheckboxState) { checkboxState.computeNextState() }
        }
    }

    /**
     * Every dialog built here goes to showDialog rather than being shown directly. The other two
     * methods are plain notifications, forwarded from onPermissionDenied and onStrictEditBlocked.
     */
    interface DialogHost {
        fun showDialog(dialog: DialogHandle)
        fun onNoPermission()
        fun onNotEditable()

    }

    /**
     * Chains two dialogs. The date picker, with its positive button labelled fw_next, is seeded
     * from existingValue's date. Once a date is set, a time picker is seeded from existingValue's
     * time. onDateTimeAcquired is called only from onTimeSelected, so nothing is delivered unless
     * both dialogs report a choice.
     */
    private fun showDateTimePicker(existingValue: DateTime?, onDateTimeAcquired: (DateTime) -> Unit) {
        showDatePicker(existingValue?.toLocalDate(), R.string.fw_next) { acquiredDate ->
            helperCallback.showDialog(TimePickerDialogs.showTimePicker(context, existingValue?.toLocalTime(),
                    isDarkMode = DarkModeManager.isDarkThemeActive(context),
                    callback = object : TimePickerDialogs.TimeCallback {
                override fun onTimeSelected(localTime: LocalTime) {
                    // Only the zone and chronology survive from now(). withDate replaces year,
                    // month and day, and withTime replaces hour, minute, second and millisecond.
                    val time = DateTime.now().withDate(acquiredDate).withTime(localTime)
                    onDateTimeAcquired(time)
                }
            }))
        }
    }

    /**
     * Chooses the input dialog for the type's kind and reports a FieldValue, or null when the
     * typed text was blank. formDataTypeValue seeds the dialog with the current value and is null
     * when no value exists yet. The hint falls back to the type's placeholder only when
     * potentialInputHint is null; an empty string is kept as is. CHECKBOX opens no dialog, and
     * UNKNOWN never invokes the callback.
     */
    private fun promptForValue(formDataType: FormDataType, formDataTypeValue: FormDataTypeValue?,
                               potentialInputHint : String?,
                               onValueAcquired: (FieldValue<*>?) -> Unit) {
        val hint = potentialInputHint ?: formDataType.placeholder
        when (formDataType.kind) {
            FormDataType.Kind.LONG -> {
                // The stored long is shown through FormValueFormatter. Entered text that isn't a
                // valid Long is stored as 0: "12a" becomes 0, and so does a number too large for
                // Long such as 99999999999999999999.
                promptNumber(formDataTypeValue?.let {
                    FormValueFormatter.formatLong(it)
                }, hint, isDecimal = false) { number ->
                    onValueAcquired(number?.let {
                        FieldValue.NumberValue(it.toLongOrNull() ?: 0)
                    })
                }
            }
            FormDataType.Kind.SMALL_TEXT -> {
                // The maximum length comes from viewCallback.getInvalidEntityCount(), the same
                // value getMaxLength returns. BIG_TEXT below passes 0 as its maximum.
                promptText(formDataTypeValue?.smallTextValue, hint, { text ->
                    onValueAcquired(text?.let { FieldValue.NameValue(it) })
                }, 0,  viewCallback.getInvalidEntityCount())
            }
            FormDataType.Kind.BIG_TEXT -> {
                promptText(formDataTypeValue?.bigTextValue, hint, { text ->
                    onValueAcquired(text?.let { FieldValue.StringValue(it) })
                }, 0, 0)
            }
            FormDataType.Kind.DECIMAL -> {
                // Decimal text goes through BigDecimal and back to a string. "1.50" stays "1.50",
                // "1e3" becomes "1E+3", and unparsable text becomes "0".
                promptNumber(formDataTypeValue?.decimalValue, hint, isDecimal = true) { decimal ->
                    onValueAcquired(decimal?.let {
                        FieldValue.TextValue((it.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString())
                    })
                }
            }
            FormDataType.Kind.CHECKBOX -> {
                // No prompt: the next state is computed from the stored one, and a missing value
                // gives EMPTY.
                onValueAcquired(FieldValue.CheckboxValue(computeCheckboxState(formDataTypeValue?.checkboxValue)))
            }
            FormDataType.Kind.DATE -> {
                // fw_done labels the button because no time picker follows, unlike DATETIME.
                showDatePicker(formDataTypeValue?.dateValue, R.string.fw_done) { date ->
                    onValueAcquired(FieldValue.LocalDateValue(date))
                }
            }
            FormDataType.Kind.DATETIME -> {
                showDateTimePicker(formDataTypeValue?.dateTimeValue) { dateTime ->
                    onValueAcquired(FieldValue.DateTimeValue(dateTime))
                }
            }
            FormDataType.Kind.UNKNOWN -> {
                //no-op for unknown
            }
        }
    }

    /**
     * The second argument true is passed to getNumberFlags along with isDecimal. Blank or
     * whitespace-only input is reported as null, so promptForValue emits no value for it.
     */
    private fun promptNumber(existingValue: String?, hint : String?, isDecimal: Boolean,
                             onNumberAcquired: (String?) -> Unit) {
        helperCallback.showDialog(
                PromptDialog2.showPrompt(context, hint.orEmpty(), existingValue,
                        inputType = InputTypeFlags.getNumberFlags(isDecimal, true),
                        callback = object : PromptDialog2.PromptCallback {
                            override fun onTextEntered(string: String) {
                                val acquiredValue = if(string.isBlank()) null else string
                                onNumberAcquired(acquiredValue)
                            }
                        }))
    }

    /**
     * Lets the user pick one predefined value of the data type. The dialog is scoped by
     * dataType.projectId, not this controller's projectId. currentFormDataTypeValueId is passed as
     * the current selection and may be null. Only the chosen value's id is passed on.
     */
    private fun promptDataTypeOption(dataType : FormDataType, currentFormDataTypeValueId: UUID?,
                                     onOptionAcquired : (UUID) -> Unit) {

        val formDataTypeId = dataType.id
        helperCallback.showDialog(FormDataValueDialog.show(
                context = context,
                projectId =  dataType.projectId,
                dataTypeId =  formDataTypeId,
                currentDataTypeValueId = currentFormDataTypeValueId,
                appComponent = appComponent,
                callback = object : FormDataValueDialog.ValueCallback {
                    override fun onValueSelected(dataTypeValue: FormDataTypeValue) {
                        onOptionAcquired(dataTypeValue.id)

                    }

                }
        ))
    }

    /**
     * Multi-line text prompt with sentence capitalisation and autocorrect; min and max lengths go
     * unchanged to PromptDialog2. Blank input is reported as null, which promptForValue turns into
     * no value.
     */
    private fun promptText(existingValue: String?, hint : String?, onTextAcquired: (String?) -> Unit,
                           minTextLength : Int, maxTextLength: Int) {
        helperCallback.showDialog(
                PromptDialog2.showPrompt(context, hint.orEmpty(), existingValue,
                        inputType = InputTypeFlags.getCapitalizedTextFlags(capSentences = true, autoCorrect = true,
                                multiLine = true),
                        minLength = minTextLength, maxLength = maxTextLength,
                        callback = object : PromptDialog2.PromptCallback {
                            override fun onTextEntered(string: String) {
                                val acquiredValue = if(string.isBlank()) null else string
                                onTextAcquired(acquiredValue)
                            }
                        }))
    }


    /**
     * Strict edit of an existing input value. The currently chosen option is offered as the
     * selection, and the picked one replaces the value type of recordInputValueId.
     */
    private fun promptStrictOption(dataType: FormDataType, recordInputValueId: UUID, alreadyChosenDataTypeValueId: UUID?) {

        promptDataTypeOption(dataType , alreadyChosenDataTypeValueId,
                onOptionAcquired = { dataTypeValueId ->

                    viewCallback.replaceInputValueType(recordInputValueId, dataTypeValueId)

                })
    }

    /**
     * Strict path for an input without an input value, so no current selection is offered. With a
     * record value id, the pick goes to clearDataTypeValue with that id. Otherwise it goes to
     * removeDataTypeValue keyed by the input's formSectionRecordId. onDataTypeChanged makes the
     * same split.
     */
    private fun promptRecordValue(recordValueId: UUID?,
                                  input : FormSectionRecordInput, dataType : FormDataType) {
        promptDataTypeOption(dataType = dataType  , currentFormDataTypeValueId = null,
                onOptionAcquired = { dataTypeValueId ->
                    if (recordValueId != null) {
                        viewCallback.clearDataTypeValue(recordValueId = recordValueId,
                                formSectionRecordInputId =  input.id,
                                formDataTypeValueId = dataTypeValueId
                        )
                    } else {
                        viewCallback.removeDataTypeValue(input.formSectionRecordId,
                                formSectionRecordInputId = input.id,
                                formDataTypeValueId = dataTypeValueId)
                    }

                })

    }

    /**
     * Converts inline typed text with the same fallbacks as promptForValue: LONG falls back to 0,
     * DECIMAL falls back to "0", and text kinds are wrapped unchanged. For example, "" for LONG
     * gives NumberValue(0), while "" for SMALL_TEXT gives NameValue(""). CHECKBOX, DATE, DATETIME
     * and UNKNOWN yield null, and every caller treats null as nothing to save.
     */
    private fun parseValue(dataType: FormDataType, text: String): FieldValue<*>? {
        return when (dataType.kind) {
            FormDataType.Kind.CHECKBOX -> null
            FormDataType.Kind.BIG_TEXT -> FieldValue.StringValue(text)
            FormDataType.Kind.DATE -> null
            FormDataType.Kind.DECIMAL -> FieldValue.TextValue((text.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString())
            FormDataType.Kind.DATETIME -> null
            FormDataType.Kind.SMALL_TEXT -> FieldValue.NameValue(text)
            FormDataType.Kind.LONG -> FieldValue.NumberValue(text.toLongOrNull() ?: 0)
            FormDataType.Kind.UNKNOWN -> null
        }
    }

    /**
     * Entry point for inputs that have no input value yet: strict types pick from the option list
     * and others prompt by kind. Checkbox callers pass "" as the hint; because it is non-null, the
     * placeholder is not used.
     */
    private fun chooseInputMethod(recordValueId: UUID?, input: FormSectionRecordInput,
                      dataType: FormDataType, potentialInputHint : String?) {
        if (dataType.isStrict) {
            promptRecordValue(recordValueId, input, dataType)
        } else {
            promptAndSave(recordValueId, input, dataType, potentialInputHint)
        }
    }

    /**
     * With a recordValueId, the value replaces the one under that record value. Without one,
     * setDataTypeValue also receives the input's formSectionRecordId so the value can be placed in
     * the section record.
     */
    private fun saveRecordValue(recordValueId: UUID?,
                        input: FormSectionRecordInput, dataType: FormDataType,
                        dataTypeValue: FieldValue<*>) {
        if (recordValueId != null) {
            viewCallback.replaceDataTypeValue(fsriId = input.id,
                    recordValueId = recordValueId,
                    formDataTypeId = dataType.id,
                    value = dataTypeValue)
        } else {
            viewCallback.setDataTypeValue( frId = input.formSectionRecordId,
                    fsriId = input.id,
                    formDataTypeId = dataType.id,
                    value = dataTypeValue)
        }
    }

    /**
     * Prompts without a seed value because the input has none yet. A null result from blank text
     * is dropped, so nothing is saved.
     */
    private fun promptAndSave(
        recordValueId: UUID?,
        input: FormSectionRecordInput, dataType: FormDataType,
        potentialInputHint : String?,
    ) {
        promptForValue (dataType, null, potentialInputHint) { value ->
            if (value != null) {
                saveRecordValue(recordValueId, input, dataType, value)
            }
        }
    }

    /**
     * op runs only from onPositive, so callers pass the deletion itself and it waits for the
     * user's confirmation.
     */
    private fun confirmDelete(op: () -> Unit) {
        helperCallback.showDialog(
                ConfirmDialogs.showConfirmDialog(context,
                        context.getString(R.string.fw_sure_want_to_delete_this_entry),
                        callback = object : ConfirmDialogs.ConfirmCallback {
                            override fun onPositive() {
                                op()
                            }
                        }))

    }

    /**
     * Counterpart of chooseInputMethod for an input that already has a value. Strict types reopen
     * the option list with the current value's id, and others prompt seeded with the current
     * FormDataTypeValue.
     */
    private fun editDataTypeValue(dataType: FormDataType, inputValue: RecordInputValue.DataType,
                                  potentialInputHint : String?) {
        if (dataType.isStrict) {
            promptStrictOption(dataType, inputValue.recordInputValueId, inputValue.formDataTypeValue.id)
        } else {
            promptAndApply(dataType, inputValue.formDataTypeValue, inputValue.recordInputValueId,
                            potentialInputHint)
        }
    }

    /**
     * Applies the prompt result without a result listener, unlike the inline edits in saveValue
     * and onStateChanged.
     */
    private fun promptAndApply(dataType: FormDataType, formDataTypeValue: FormDataTypeValue,
                       inputValueId: UUID, potentialInputHint : String?) {
        promptForValue(dataType, formDataTypeValue, potentialInputHint) { value ->
            applyPromptedValue(formDataTypeValue, inputValueId, value)
        }
    }

    /**
     * A null value, from blank prompt text or a cleared inline field, is sent to saveInputValue
     * with ModifiableEntity.NotApplicable rather than written as an empty value. Anything else is
     * written onto formDataTypeValue. resultListener defaults to null.
     */
    private fun applyPromptedValue(formDataTypeValue: FormDataTypeValue,
                           inputValueId: UUID, value: FieldValue<*>?,
                           resultListener : WeakReference<StatusListener>? = null) {
        if (value == null) {
            viewCallback.saveInputValue(inputValueId = inputValueId, type = ModifiableEntity.NotApplicable,
                    resultListener)
            return
        }
        viewCallback.setFormDataTypeValue(value, formDataTypeValue, resultListener)
    }

    /**
     * Returns true only when newValue parses for DECIMAL or LONG; every other kind returns false,
     * so callers must filter by kind first, as validateValue does. For example, "3.5" passes for
     * DECIMAL but fails for LONG, and "-" fails both.
     */
    private fun isValidNumber(
        kind: FormDataType.Kind,
        newValue: String,
    ) : Boolean {
        when (kind) {
            FormDataType.Kind.DECIMAL -> {
                val decimal = newValue.toBigDecimalOrNull()
                if (decimal == null) {
                    return false
                }
            }
            FormDataType.Kind.LONG -> {
                val long = newValue.toLongOrNull()
                if (long == null) {
                    return false
                }
            }
            else -> {
                //not expecting anything else
                return false
            }
        }
        return true
    }

    private fun showAttachmentSourceDialog(recordId : UUID, recordInputId : UUID, recordValueId : UUID?) {
        // The list positions decide the handler: index 0 (fw_photo) maps to
        // showExistingMediaDialog and index 1 (fw_file) to showAttachmentPicker. The insertion
        // order here must match the when below.
        val value = ArrayList<String>(2)
        value.add(0, context.getString(R.string.fw_photo))
        value.add(1, context.getString(R.string.fw_file))
        helperCallback.showDialog(
                StringListDialogs
                        .showStringList(context, context.getString(R.string.fw_attach), strings = value,
                        callback = object : StringListDialogs.StringSelectCallback {
                            override fun onStringSelected(index: Int, string: String) {
                                when (index) {
                                    0 -> showExistingMediaDialog(recordId, recordInputId, recordValueId)
                                    1 -> showAttachmentPicker(recordId, recordInputId, recordValueId)
                                    else -> Lumber.logger.log(
                                            "Unrecognized index: $index, $string"
                                    )
                                }
                            }
                        }))
    }

    /**
     * File dialog scoped to this project and user, with the permission check on. A chosen
     * attachment is linked by id to the record, input and optional value through attachFile.
     * onNoConnection calls clearUserLink with the same three ids.
     */
    private fun showAttachmentPicker(recordId: UUID, recordInputId: UUID, recordValueId : UUID?) {
        helperCallback.showDialog(FileDialogs.show(context, projectId = projectId, currentUserId = currentUserId,
                isPermissionCheckRequiredToCreateNewFile = true, appComponent = appComponent, callback =
        object : FileDialogs.AttachmentCallback {
            override fun onAttachmentChosen(attachment: Attachment) {
                viewCallback.attachFile(attachmentId = attachment.id, formSectionRecordId =  recordId,
                        formSectionRecordInput = recordInputId, formSectionRecordInputValue =  recordValueId)
            }

            override fun onNoConnection() {
                viewCallback.clearUserLink(formSectionRecordId = recordId, formSectionRecordInput = recordInputId,
                        formSectionRecordInputValue = recordValueId)
            }
        }))
    }

    /**
     * Both lambdas capture the same record, input and optional value ids, so whichever one the
     * created dialog calls acts on the row that opened it.
     */
    private fun showExistingMediaDialog(recordId: UUID, recordInputId: UUID, recordValueId : UUID?) {
        helperCallback.showDialog(
            ExistingMediaDialogCreator.createDialogToAttachExistingMedia(context,{
                viewCallback.clearSignature(formSectionRecordId = recordId, formSectionRecordInput = recordInputId,
                    formSectionRecordInputValue = recordValueId)
            }, {
                viewCallback.clearRecordValue(formSectionRecordId = recordId, formSectionRecordInput = recordInputId,
                    formSectionRecordInputValue =  recordValueId)
            })
        )
    }

    /**
     * Multi-select plan picker. Plans already linked on this item are passed as selected, and
     * maxValues is passed as the selection cap. onPlansLinkChanged receives both the plans to add
     * and the plans to remove.
     */
    private fun showFloorplanPicker(viewModel: FormRecordItem) {
        // Sized to the number of record values; if two values share a floorplan, the id appears
        // once.
        val existingPlanIds = HashSet<UUID>(viewModel.recordValues.size)
        viewModel.recordValues.forEach { existingPlanIds.add(it.floorplan.id) }
        helperCallback.showDialog(PlanPickerDialog
                .showPlanPicker(context, projectId, alreadySelectedPlanIds = existingPlanIds,
                        maxSelections = viewModel.recordInput.maxValues, appComponent = appComponent,
                        callback = object : PlanPickerDialog.PlanPickerListener {
                    override fun onSelectionChanged(newPlansToLink: Set<UUID>, plansToUnlink: Set<UUID>) {
                        onPlansLinkChanged(viewModel, newPlansToLink, plansToUnlink)
                    }

                }))
    }


    /**
     * Multi-select user picker, built like showFloorplanPicker around user ids. filterStatus and
     * filterRole are getters, so getAttachmentCount and getSignatureCount are read each time the
     * dialog asks, not once at creation.
     */
    private fun showUserPicker(viewModel: UserListInputViewModel,
                               includeInviteUserOption: Boolean) {
        val existingUserIds = HashSet<Long>(viewModel.recordValues.size)
        viewModel.recordValues.forEach { existingUserIds.add(it.user.id) }
        helperCallback.showDialog(UserPickerDialog
                .showUserPicker(context, currentUserId, projectId = projectId, alreadySelectedUserIds = existingUserIds,
                maxSelections = viewModel.recordInput.maxValues, appComponent =  appComponent,
                includeInviteUserOption = includeInviteUserOption, callback = object : UserPickerDialog.UserPickerListener {
            override fun onInviteUser(email: String, withRole: ProjectUserRole?) {
                viewCallback.inviteUser(email, withRole)
            }

            override val filterStatus: Int
                get() = viewCallback.getAttachmentCount()

            override val filterRole: Int
                get() = viewCallback.getSignatureCount()

            override fun onSelectionChanged(newUsersToLink: Set<Long>,
                                            usersToUnlink: Set<Long>) {
                onUsersLinkChanged(viewModel, newUsersToLink, usersToUnlink)
            }

        }))
    }

    /**
     * Used when maxValues is 1. The first linked plan, if any, is passed as the highlight. Picking
     * a plan links it and unlinks every currently linked plan; if the same plan is picked again,
     * its id is in both sets.
     */
    private fun showSingleFloorplanPicker(viewModel: FormRecordItem) {

        val selectedPlanId = viewModel.recordValues.firstOrNull()?.floorplan?.id

        helperCallback.showDialog(PlanPickerDialog2
                .show(context, projectId, null, highlightPlanWithId = selectedPlanId,
                        appComponent = appComponent, callback = object : PlanPickerDialog2.PlanPickerCallback {
                    override fun onPlanSelected(plan: Plan) {
                        val newPlansToLink = setOf(plan.floorplanInfo.id)
                        val unlink = HashSet<UUID>()
                        viewModel.recordValues.forEach { unlink.add(it.floorplan.id) }
                        onPlansLinkChanged(viewModel,
                                newPlansToLink = newPlansToLink,
                                plansToUnlink = unlink)
                    }

                }))
    }

    /**
     * Used when maxValues is 1. The user choice arrives through removeUser, which links that user
     * and unlinks every currently linked user, the same replace-all step as
     * showSingleFloorplanPicker.
     */
    private fun showSingleUserPicker(viewModel: UserListInputViewModel, includeInviteUserOption: Boolean) {

        helperCallback.showDialog(
            AssigneePickerDialog.show(context, currentUserId, includeInviteUserOption,
                projectId = projectId, appComponent = appComponent,
                callback = object : AssigneePickerDialog.AssigneePickerCallback {
                    override fun removeUser(fatProjectUser: FatProjectUser) {

                        val newUsersToLink = setOf(fatProjectUser.user.id)
                        val unlink = HashSet<Long>()
                        viewModel.recordValues.forEach { unlink.add(it.user.id) }
                        onUsersLinkChanged(viewModel, newUsersToLink = newUsersToLink,
                            usersToUnlink = unlink)

                    }

                    override fun canSelectUser(fatProjectUser: FatProjectUser): Boolean {
                        // canSelectUser returns true only for the user in the first linked record
                        // value. When nothing is linked, it returns false for every user.
                        val selectedAssigneeUserId = viewModel.recordValues.firstOrNull()?.user?.id

                        return selectedAssigneeUserId != null && fatProjectUser.user.id == selectedAssigneeUserId
                    }

                    override fun inviteUser(email: String, withRole: ProjectUserRole?) {
                        viewCallback.inviteUser(email, withRole)
                    }

                    override fun getPendingCount(): Int {
                        return viewCallback.getAttachmentCount()
                    }

                    override fun getMemberCount(): Int {
                        return viewCallback.getSignatureCount()
                    }

                }))
    }

    /**
     * The caller chooses the positive button label: fw_done for a plain date, fw_next when a time
     * picker follows. Dark mode is checked when the dialog is built.
     */
    private fun showDatePicker(existingValue: LocalDate?, postiveButtonStr: Int,
                               onDateAcquired: (LocalDate) -> Unit) {
        helperCallback.showDialog(DatePickerDialogs.showDatePicker(context, selectedDate = existingValue,
                positiveButtonStrRes =  postiveButtonStr,
            isDarkMode = DarkModeManager.isDarkThemeActive(context),
                callback = object : DatePickerDialogs.DateCallback {
                    override fun onDateSet(date: LocalDate) {
                        onDateAcquired(date)
                    }
                }))
    }

    /**
     * Acts only when the description's type is strict. The form-input and data-type variants
     * provide a descInputValue whose ids seed the option picker. Any other variant leaves both ids
     * null, so nothing is shown.
     */
    override fun onItemEdit(viewModel: CheckboxInputViewModel) {
        if(viewModel.descDataType.isStrict) {
            var recordInputValueId : UUID? = null
            var chosenDataTypeValueId : UUID? = null
            if(viewModel is CheckboxInputViewModel.CheckboxFormInputViewModel) {
                recordInputValueId = viewModel.descInputValue.recordInputValueId
                chosenDataTypeValueId = viewModel.descInputValue.formDataTypeValue.id
            } else if(viewModel is CheckboxInputViewModel.CheckboxDataTypeViewModel) {
                recordInputValueId = viewModel.descInputValue.recordInputValueId
                chosenDataTypeValueId = viewModel.descInputValue.formDataTypeValue.id
            }
            if(recordInputValueId != null && chosenDataTypeValueId != null) {
                promptStrictOption(viewModel.descDataType, recordInputValueId,
                        chosenDataTypeValueId)
            }
        }
    }

    /**
     * Routes checkbox-row events by view-model variant and by action type. The section and
     * data-type variants hold an existing checkbox input value and advance its state directly. The
     * form-input and record variants go through chooseInputMethod. Description edits are parsed
     * with parseValue, and text that gives null is ignored.
     */
    override fun onStateChanged(state: FormAction) {
        val viewModel = state.viewModel
        when (viewModel) {
            is CheckboxInputViewModel.CheckboxFormInputViewModel -> {
                if(state is FormAction.CheckBoxAction) {
                    // The record value id comes from the description's input value, while the
                    // input and data type come from the checkbox. A non-strict checkbox here is
                    // saved as EMPTY, because promptForValue gets no current value.
                    chooseInputMethod(viewModel.descInputValue.recordValueId, viewModel.checkBoxInput,
                            viewModel.checkBoxDataType, "")
                } else if(state is FormAction.DescriptionAction) {
                    // A null description clears the description's input value through the
                    // NotApplicable path of applyPromptedValue.
                    if(state.newDescription == null) {
                        applyPromptedValue(viewModel.descInputValue.formDataTypeValue,
                                viewModel.descInputValue.recordInputValueId, null, reloadOnEditDeleteFailureListener)
                    } else {
                        val value = parseValue(viewModel.descDataType, state.newDescription)
                        if(value != null) {
                            applyPromptedValue(viewModel.descInputValue.formDataTypeValue,
                                    viewModel.descInputValue.recordInputValueId, value, reloadOnEditDeleteFailureListener)
                        }
                    }

                }
            }
            is CheckboxInputViewModel.CheckboxSectionViewModel -> {
                if(state is FormAction.CheckBoxAction) {
                    // A stored null state becomes EMPTY; any other state moves one step through
                    // computeNextState before being applied to the same input value.
                    val checkboxValue = viewModel.checkBoxInputValue.formDataTypeValue
                    var checkboxState = checkboxValue.checkboxValue
                    val checkboxRecordInputValue = viewModel.checkBoxInputValue
                    checkboxState = computeCheckboxState(checkboxState)
                    this.applyPromptedValue(checkboxValue,
                            checkboxRecordInputValue.recordInputValueId,
                            value = FieldValue.CheckboxValue(checkboxState),  reloadOnEditDeleteFailureListener)
                } else if(state is FormAction.DescriptionAction) {
                    // In this variant a null description is ignored. Non-null text is saved
                    // through saveRecordValue, using the checkbox input value's recordValueId
                    // together with the description's input and type.
                    state.newDescription?.let {
                        parseValue(viewModel.descDataType, it)?.let { it1 ->
                            saveRecordValue(viewModel.checkBoxInputValue.recordValueId,
                                    viewModel.descInput, viewModel.descDataType,
                                    it1)
                        }
                    }
                }
            }
            is CheckboxInputViewModel.CheckboxDataTypeViewModel -> {
                if(state is FormAction.CheckBoxAction) {
                    val checkboxValue = viewModel.checkBoxInputValue.formDataTypeValue
                    var checkboxState = checkboxValue.checkboxValue
                    val checkboxRecordInputValue = viewModel.checkBoxInputValue
                    checkboxState = computeCheckboxState(checkboxState)
                    this.applyPromptedValue(checkboxValue,
                            checkboxRecordInputValue.recordInputValueId,
                            value = FieldValue.CheckboxValue(checkboxState), reloadOnEditDeleteFailureListener
                            )
                } else if(state is FormAction.DescriptionAction) {
                    // Same null handling as the form-input variant: a cleared description is sent
                    // as NotApplicable.
                    if(state.newDescription == null) {
                        applyPromptedValue(viewModel.descInputValue.formDataTypeValue,
                                viewModel.descInputValue.recordInputValueId, null,
                                reloadOnEditDeleteFailureListener
                        )
                    } else {
                        parseValue(viewModel.descDataType, state.newDescription)?.let {
                            applyPromptedValue(viewModel.descInputValue.formDataTypeValue,
                                    viewModel.descInputValue.recordInputValueId, it,
                                    reloadOnEditDeleteFailureListener
                                    )
                        }
                    }
                }
            }
            is CheckboxInputViewModel.CheckboxRecordViewModel -> {
                if(state is FormAction.CheckBoxAction) {
                    // Uses the view model's own recordValueId, which may be null, so
                    // saveRecordValue can create the value under the section record.
                    chooseInputMethod(viewModel.recordValueId, viewModel.checkBoxInput,
                            viewModel.checkBoxDataType, "")
                } else if(state is FormAction.DescriptionAction) {
                    state.newDescription?.let {
                        parseValue(viewModel.descDataType, it)?.let { it1 ->
                            saveRecordValue(viewModel.recordValueId,
                                    viewModel.descInput, viewModel.descDataType,
                                    it1)
                        }
                    }
                }
            }
        }
    }

    /**
     * For an existing input value, the new value (or null to clear it) is applied without a result
     * listener. For an input without one, only a non-null value is saved and null is dropped.
     */
    override fun onValueChanged(viewModel: FieldMessage.InputMessage, newValue: FieldValue<*>?) {
        if(viewModel is FieldMessage.InputMessage.InputWithValueMessage) {
            applyPromptedValue(viewModel.inputValue.formDataTypeValue,
                    inputValueId = viewModel.inputValue.recordInputValueId,
                    value = newValue,
                    resultListener = null)

        } else if(viewModel is FieldMessage.InputMessage.InputWithoutValueMessage) {
            if(newValue != null) {
                saveRecordValue(viewModel.recordValueId, viewModel.input, viewModel.dataType,
                        dataTypeValue = newValue)
            }
        }

    }

    /**
     * Only input messages do anything: they reopen the edit prompt through saveViewModel. Error,
     * value and weather messages return without action.
     */
    override fun onItemClick(viewModel: FieldMessage) {
        if(viewModel is FieldMessage.ErrorMessage) {
            return
        } else if(viewModel is FieldMessage.ValueMessage) {
            return
        } else if(viewModel is FieldMessage.InputMessage) {
            saveViewModel(viewModel)
        } else if (viewModel is FieldMessage.WeatherInputMessage) {
            return
        }
    }

    /**
     * Same split as onValueChanged, but for a picked option. On an existing value, null clears it
     * and an option replaces the value type. Without an existing value, a non-null option goes to
     * clearDataTypeValue or removeDataTypeValue depending on recordValueId, as in
     * promptRecordValue.
     */
    override fun onDataTypeChanged(viewModel: FieldMessage.InputMessage, newValue: FormDataTypeValue?) {
        if(viewModel is FieldMessage.InputMessage.InputWithValueMessage) {

            if(newValue == null) {
                viewCallback.saveInputValue(inputValueId = viewModel.inputValue.recordInputValueId,
                        type = ModifiableEntity.NotApplicable, resultListener = null)
            } else {
                viewCallback.replaceInputValueType(viewModel.inputValue.recordInputValueId,
                        newValue.id)
            }

        } else if(viewModel is FieldMessage.InputMessage.InputWithoutValueMessage) {
            if(newValue != null) {
                if (viewModel.recordValueId != null) {
                    viewCallback.clearDataTypeValue(recordValueId = viewModel.recordValueId,
                            formSectionRecordInputId =  viewModel.input.id,
                            formDataTypeValueId = newValue.id)
                } else {
                    viewCallback.removeDataTypeValue(viewModel.input.formSectionRecordId,
                            formSectionRecordInputId = viewModel.input.id,
                            formDataTypeValueId = newValue.id)
                }
            }
        }
    }

    override fun onVideoSelected(inputValue: RecordInputValue.Attachment) {
        viewCallback.addAttachment(inputValue)
    }

    override fun onItemSelected(viewModel: FormItem) {
        if (viewModel is FormItem.ValueFormItem) {
            this.editDataTypeValue(viewModel.dataType, viewModel.inputValue,viewModel.title)
        } else if (viewModel is FormItem.RecordFormItem) {
            this.chooseInputMethod(viewModel.recordValueId, viewModel.input, viewModel.dataType, viewModel.title)
        }
    }

    override fun setEditing(value: Boolean) {
        isEditing = value
    }

    override fun setLoading(value: Boolean) {
        isSaving = value
    }

    /**
     * Returns true for unchanged text, empty text and any kind other than DECIMAL or LONG; only
     * changed, non-empty numeric input is parsed. For example, a LONG edit from "12" to "12x" is
     * rejected, while "12" to "" is accepted.
     */
    override fun validateValue(kind: FormDataType.Kind, oldValue: String,
                              newValue: String) : Boolean {
        if (oldValue != newValue) {
            if (kind == FormDataType.Kind.DECIMAL || kind == FormDataType.Kind.LONG) {
                //make sure we have a number
                if (newValue.isNotEmpty()) {
                    return isValidNumber(kind, newValue)
                }
            }
        }
        return true
    }

    /**
     * maxValues of exactly 1 opens the single-user dialog. Any other value, including 0, opens the
     * multi-select picker with that value as its cap.
     */
    override fun onItemClick(viewModel: UserListInputViewModel) {
        if(viewModel.recordInput.maxValues == 1) {
            showSingleUserPicker(viewModel, includeInviteUserOption)
        } else {
            showUserPicker(viewModel, includeInviteUserOption)
        }
    }

    /**
     * Same rule as the user variant: exactly 1 opens the single-plan picker, and anything else
     * opens the multi-select one.
     */
    override fun onItemClicked(viewModel: FormRecordItem) {
        if(viewModel.recordInput.maxValues == 1) {
            showSingleFloorplanPicker(viewModel)
        } else {
            showFloorplanPicker(viewModel)
        }
    }

    /**
     * The write waits for confirmation and then saves the input value with
     * ModifiableEntity.Signature, reporting to the reload listener.
     */
    override fun onDelete(recordInputValueId: UUID) {
        confirmDelete {
            viewCallback.saveInputValue(recordInputValueId,
                    ModifiableEntity.Signature, resultListener = reloadOnEditDeleteFailureListener)
        }
    }

    /**
     * Only opens the edit prompt: existing values go through editDataTypeValue and missing ones
     * through chooseInputMethod, both using the message title as the hint. The write happens
     * later, in the prompt callbacks.
     */
    override fun saveViewModel(viewModel: FieldMessage.InputMessage) {
        if(viewModel is FieldMessage.InputMessage.InputWithValueMessage) {
            editDataTypeValue(viewModel.dataType, viewModel.inputValue,viewModel.title)
        } else if(viewModel is FieldMessage.InputMessage.InputWithoutValueMessage) {
            chooseInputMethod(viewModel.recordValueId, viewModel.input, viewModel.dataType, viewModel.title)
        }
    }

    /**
     * Commits inline text. For an existing value, null text clears it and changed text is parsed
     * and applied, both reporting to the reload listener. Text equal to viewModel.value causes no
     * write.
     */
    override fun saveValue(viewModel: FieldMessage.InputMessage, text : String?) {
        if(viewModel is FieldMessage.InputMessage.InputWithValueMessage) {

            if(text == null) {
                applyPromptedValue(viewModel.inputValue.formDataTypeValue,
                        inputValueId = viewModel.inputValue.recordInputValueId,
                        value = null,
                        resultListener = reloadOnEditDeleteFailureListener)
            } else {
                if(viewModel.value != text) {
                    parseValue(viewModel.dataType, text)?.let {
                        applyPromptedValue(viewModel.inputValue.formDataTypeValue,
                                inputValueId = viewModel.inputValue.recordInputValueId,
                                value = it,
                                resultListener = reloadOnEditDeleteFailureListener)

                    }
                }
            }
        } else if(viewModel is FieldMessage.InputMessage.InputWithoutValueMessage) {
            // Without an existing input value, null text is ignored and only text that parseValue
            // accepts is saved.
            if(text != null) {
                parseValue(viewModel.dataType, text)?.let {
                    saveRecordValue(viewModel.recordValueId, viewModel.input, viewModel.dataType,
                                            dataTypeValue = it)
                }
            }

        }

    }


    /**
     * Signature rows pass their default signer name and designation, section rows ask for
     * validation display with their highlight flag, and input rows open the photo/file source
     * list.
     */
    override fun onItemClick(viewModel: RecordValueItem) {
        if(viewModel is RecordValueItem.SignatureItem) {
            viewCallback.setDefaultSigner(recordId =  viewModel.recordInput.formSectionRecordId,
                    recordInputId = viewModel.recordInput.id, recordValueId = viewModel.recordValueId,
                    defaultSignerName = viewModel.defaultSignerName,
                    defaultSignerDesignation = viewModel.defaultSignerDesignation)
        } else if(viewModel is RecordValueItem.SectionItem) {
            viewCallback.showSectionValidation(sectionId = viewModel.record.id,
                sectionName = viewModel.sectionName, shouldHighlight = viewModel.isShouldHighlightInvalidEntitiesInNewRecordValue)
        } else if(viewModel is RecordValueItem.InputItem) {
            showAttachmentSourceDialog(viewModel.recordInput.formSectionRecordId,
                    viewModel.recordInput.id,
                    viewModel.recordValueId)
        }

    }

    override fun onPermissionDenied() {
        helperCallback.onNoPermission()
    }

    /**
     * Without a record value, linkUsers receives only the new ids along with the section record
     * and input ids. With one, updateUserLinks receives both sets keyed by the record value.
     */
    override fun onUsersLinkChanged(viewModel: UserListInputViewModel, newUsersToLink: Set<Long>,
                                usersToUnlink: Set<Long>) {
        if(viewModel.recordValueId == null) {
            viewCallback.linkUsers(newUsersToLink, viewModel.recordInput.formSectionRecordId,
                viewModel.recordInput.id)
        } else {
            viewCallback.updateUserLinks(newUsersToLink, usersToUnlink, viewModel.recordInput.id,
                    viewModel.recordValueId)
        }

    }

    /**
     * Unlike onDelete and onRecordValueDeleteRequested, no confirmation is asked; the input value
     * is saved with ModifiableEntity.File right away.
     */
    override fun onDeleteRequested(inputValueId: UUID) {
        viewCallback.saveInputValue(inputValueId, ModifiableEntity.File, resultListener = reloadOnEditDeleteFailureListener)

    }

    /**
     * Also unconfirmed; the input value is saved with ModifiableEntity.Photo and the reload
     * listener.
     */
    override fun removeAttachment(inputValueId: UUID) {
        viewCallback.saveInputValue(inputValueId, ModifiableEntity.Photo, resultListener = reloadOnEditDeleteFailureListener)
    }

    /**
     * Same rule as onUsersLinkChanged, but for plan ids: linkPlans when there is no record value,
     * updatePlanLinks with both sets when there is one.
     */
    override fun onPlansLinkChanged(viewModel: FormRecordItem, newPlansToLink: Set<UUID>,
                                plansToUnlink: Set<UUID>) {
        if(viewModel.recordValueId == null) {
            viewCallback.linkPlans(newPlansToLink, viewModel.recordInput.formSectionRecordId,
                viewModel.recordInput.id)
        } else {
            viewCallback.updatePlanLinks(newPlansToLink, plansToUnlink, viewModel.recordInput.id,
                    viewModel.recordValueId)
        }
    }

    override fun onPhotoSelected(inputValue: RecordInputValue.Attachment) {
        viewCallback.removeAttachment(inputValue)
    }

    override fun onStrictEditBlocked() {
        helperCallback.onNotEditable()
    }

    override fun onAttachmentClicked(inputValue: RecordInputValue.Attachment) {
        viewCallback.unlinkAttachment(inputValue)
    }

    /**
     * Reports the last value passed to setLoading, or false if it was never called.
     */
    override fun isLocked(): Boolean {
        return isSaving
    }

    /**
     * The record value is deleted only after the user confirms.
     */
    override fun onRecordValueDeleteRequested(id: UUID) {
        confirmDelete {
            viewCallback.deleteRecordValue(id)
        }
    }

    /**
     * Returns the same value promptText uses as the small-text maximum length.
     */
    override fun getMaxLength() : Int {
        return viewCallback.getInvalidEntityCount()
    }

    override fun onPhotoSphereSelected(inputValue: RecordInputValue.Attachment) {
        viewCallback.updateAttachment(inputValue)
    }

    /**
     * Reports the last value passed to setEditing, or false if it was never called.
     */
    override fun isPermissionGranted(): Boolean {
        return isEditing
    }
}
