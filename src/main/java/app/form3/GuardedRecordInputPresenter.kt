/*
 * Wraps a FormDetailCallback so that form edits pass through two flags before reaching the wrapped
 * delegate. Each editing callback checks isPermissionGranted first and then isLocked. If the first
 * check fails it calls onStrictEditBlocked, if the second fails it calls onPermissionDenied, and
 * it forwards to the delegate only when both pass. Both flags are set from outside, through
 * setUserPermission and the public isAllowCreatingOrEditing property, so they must be set before
 * the user can edit anything. Attachment selection and opening callbacks, and any interface member
 * not overridden here, go to the delegate with no checks.
 */
package app.form3

import android.content.Context
import app.dialog3.DialogHandle
import app.fields.CheckboxInputViewModel
import app.fields.FieldMessage
import app.fields.FormAction
import app.fields.FormRecordItem
import app.fields.FormItem
import app.fields.UserListInputViewModel
import app.form.adapter.FormDetailCallback
import app.records.RecordValueItem
import net.cydalio.app.core.AppComponent
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.DateTime
import org.joda.time.LocalDate
import app.cydalio.view.FieldValue
import java.util.UUID

/**
 * Kotlin's "by delegate" sends every FormDetailCallback member not overridden below straight to
 * delegate, so only the overrides in this class are guarded.
 */
class GuardedRecordInputPresenter(
    private val context: Context,
    private val currentUserId: Long,
    private val projectId: UUID,
    private val appComponent: AppComponent,
    private val delegate: FormDetailCallback,
    private val callback: Callback,
) : FormDetailCallback by delegate {
    interface Callback {
        fun showDialog(dialogHandle: DialogHandle)
    }

    // Set by the view: the user's right to edit the form, and whether the form still takes edits.
    private var userHasPermissionToEditForm = false
    /**
     * Public and false by default; isLocked returns it, so guarded edits reach the delegate only
     * while this is true.
     */
    var isAllowCreatingOrEditing = false

    fun setUserPermission(userHasPermissionToEditForm: Boolean) {
        this.userHasPermissionToEditForm = userHasPermissionToEditForm
    }

    override fun isPermissionGranted(): Boolean = userHasPermissionToEditForm

    /**
     * A true result lets an edit through, because each guard refuses only when isLocked() is
     * false.
     */
    override fun isLocked(): Boolean = isAllowCreatingOrEditing

    override fun onValueChanged(viewModel: FieldMessage.InputMessage, newValue: FieldValue<*>?) {
    }

    /**
     * The order of checks decides which refusal runs. With permission false, onStrictEditBlocked
     * runs whatever isAllowCreatingOrEditing holds. With permission true and
     * isAllowCreatingOrEditing false, onPermissionDenied runs. The text is saved only when both
     * are true.
     */
    override fun saveValue(viewModel: FieldMessage.InputMessage, newText: String?) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.saveValue(viewModel, newText)
    }

    override fun removeAttachment(inputValueId: UUID) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.removeAttachment(inputValueId)
    }

    /**
     * Picking or opening attachments skips both checks and goes straight to the delegate, unlike
     * removeAttachment above.
     */
    override fun onPhotoSelected(inputValue: RecordInputValue.Attachment) {
        delegate.onPhotoSelected(inputValue)
    }

    override fun onVideoSelected(inputValue: RecordInputValue.Attachment) {
        delegate.onVideoSelected(inputValue)
    }

    override fun onPhotoSphereSelected(inputValue: RecordInputValue.Attachment) {
        delegate.onPhotoSphereSelected(inputValue)
    }

    override fun onAttachmentClicked(inputValue: RecordInputValue.Attachment) {
        delegate.onAttachmentClicked(inputValue)
    }

    override fun saveViewModel(viewModel: FieldMessage.InputMessage) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.saveViewModel(viewModel)
    }

    /**
     * Not part of the interface, so callers need this concrete type. A null date is passed on as a
     * null FieldValue rather than being dropped.
     */
    fun setDate(viewModel: FieldMessage.InputMessage, localDate: LocalDate?) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        // Calls the delegate's onValueChanged directly, not this class's override.
        delegate.onValueChanged(viewModel, localDate?.let { FieldValue.LocalDateValue(it) })
    }

    /**
     * Same guards and null handling as setDate, but it wraps the value as a DateTimeValue so the
     * time of day is kept.
     */
    fun setDateTime(viewModel: FieldMessage.InputMessage, dateTime: DateTime?) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onValueChanged(viewModel, dateTime?.let { FieldValue.DateTimeValue(it) })
    }

    override fun onItemEdit(viewModel: CheckboxInputViewModel) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemEdit(viewModel)
    }

    override fun onStateChanged(state: FormAction) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onStateChanged(state)
    }

    override fun onDataTypeChanged(viewModel: FieldMessage.InputMessage, newValue: FormDataTypeValue?) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onDataTypeChanged(viewModel, newValue)
    }

    /**
     * onDelete and onDeleteRequested are guarded the same way, so a refused delete never reaches
     * the delegate.
     */
    override fun onDelete(id: UUID) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onDelete(id)
    }

    override fun onItemClick(viewModel: UserListInputViewModel) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemClick(viewModel)
    }

    override fun onItemClicked(viewModel: FormRecordItem) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemClicked(viewModel)
    }

    override fun onDeleteRequested(recordInputValueId: UUID) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onDeleteRequested(recordInputValueId)
    }

    /**
     * Both sets go to the delegate unchanged once the checks pass; an empty set is forwarded as it
     * is.
     */
    override fun onUsersLinkChanged(
        viewModel: UserListInputViewModel,
        usersToLink: Set<Long>,
        usersToUnlink: Set<Long>,
    ) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onUsersLinkChanged(viewModel, usersToLink, usersToUnlink)
    }

    override fun onPlansLinkChanged(
        viewModel: FormRecordItem,
        plansToLink: Set<UUID>,
        plansToUnlink: Set<UUID>,
    ) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onPlansLinkChanged(viewModel, plansToLink, plansToUnlink)
    }

    override fun onItemSelected(viewModel: FormItem) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemSelected(viewModel)
    }

    /**
     * One of three onItemClick overloads; Kotlin picks the one to call by the argument's static
     * type (UserListInputViewModel, FieldMessage or RecordValueItem), and all three apply the same
     * guards.
     */
    override fun onItemClick(viewModel: FieldMessage) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemClick(viewModel)
    }

    override fun onItemClick(viewModel: RecordValueItem) {
        if (!isPermissionGranted()) {
            onStrictEditBlocked()
            return
        }

        if (!isLocked()) {
            onPermissionDenied()
            return
        }

        delegate.onItemClick(viewModel)
    }
}
