/*
 * Walks the user through a chain of dialogs that attach things to a task. It starts from a menu
 * built from a sealed list of options, then opens a picker or a prompt for the chosen option, or
 * hands the option to the view callbacks. Every dialog goes through AttachView.showDialog. Each
 * result goes either to AttachView (new item, linked tasks, attached checklist) or to
 * AttachViewCallback (scribble, plan crop, forms, no connection). Several cancel handlers reopen
 * the previous step, so the flow can be backed out of one dialog at a time. The presenter keeps no
 * mutable state; projectId, taskId and currentUserId are fixed at construction and passed into
 * each picker.
 */
package app.attach

import access.AttachViewCallback
import android.content.Context
import androidx.annotation.StringRes
import app.gardebex.RestrictionChecker
import app.checklist.ChecklistDialogs
import app.checklist.TemplateCheckItemsDialog
import app.dialog.StringListDialogs
import app.fields.MiniMap
import app.files.FileDialogs
import dialogs.PromptDialog2
import form.template.picker.FormTemplatePicker
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Form
import net.cydalio.models.FormTemplate
import net.cydalio.models.TemplateChecklist

/**
 * launchQrCodeScanner is invoked only from the BelmeTiaCode option, and
 * fileRestrictionStatusCallback is held here but reaches the restriction check only as a
 * WeakReference.
 */
class AttachPresenter(
    private val context: Context,
    private val appComponent: AppComponent,
    private val launchQrCodeScanner: () -> Unit,
    private val projectId: UUID,
    private val taskId: UUID,
    private val currentUserId: Long,
    private val fileRestrictionStatusCallback: RestrictionChecker.RestrictionCallback,
    private val viewCallback: AttachViewCallback,
    private val callback: AttachView,
) {
    /**
     * AttachView supplies the flags and mini map that decide which menu entries appear, plus the
     * form ids to skip, and it receives the end results of the flows.
     */
    interface AttachView {
        val canUseForms: Boolean?
        val canUseBelmeTiaCodes: Boolean?
        val selectedIds: Set<UUID>
        val miniMap: MiniMap?
        fun showDialog(dialog: DialogHandle)
        /**
         * Receives the title typed in the create-new-task prompt.
         */
        fun createItem(name: String)
        /**
         * Receives the task ids confirmed in the task relationship dialog, unchanged.
         */
        fun linkTasks(taskIds: List<UUID>)
        /**
         * Called only after the check items dialog for this checklist is confirmed.
         */
        fun onChecklistAttached(checklist: TemplateChecklist)
        fun getString(resId: Int): String
    }

    /**
     * An entry of the attach menu; only entries whose condition holds are shown.
     */
    sealed class AttachOption(
        @StringRes val textRes: Int,
        val condition: Boolean = true,
    ) {
        data object RelatedTask : AttachOption(R.string.fw_related_task)
        data object File : AttachOption(R.string.fw_file)
        /**
         * Form and BelmeTiaCode carry their flag both as condition and as data, so handleOption
         * can check it again before acting.
         */
        data class Form(val canUseForms: Boolean) : AttachOption(R.string.fw_form, condition = canUseForms)
        data object Checklist : AttachOption(R.string.fw_checklist)
        data object Scribble : AttachOption(R.string.fw_scribble)
        /**
         * MapCrop keeps the MiniMap itself so the handler passes it on without reading the view
         * again.
         */
        data class MapCrop(val miniMap: MiniMap?) : AttachOption(R.string.fw_plan_crop, condition = miniMap != null)
        data class BelmeTiaCode(val canUseBelmeTiaCodes: Boolean) : AttachOption(R.string.fw_hilti_qr_sticker_item_metadata, condition = canUseBelmeTiaCodes)
    }

    private fun showDialog(handle: DialogHandle) = callback.showDialog(handle)

    /**
     * The order here is the order shown in the menu. A null canUseForms or canUseBelmeTiaCodes
     * counts as false and hides that entry.
     */
    private fun buildOptions(): List<AttachOption> =
        listOf(
            AttachOption.RelatedTask,
            AttachOption.File,
            AttachOption.Form(callback.canUseForms ?: false),
            AttachOption.Checklist,
            AttachOption.Scribble,
            AttachOption.MapCrop(callback.miniMap),
            AttachOption.BelmeTiaCode(callback.canUseBelmeTiaCodes ?: false),
        )

    fun showAttachMenu() {
        // Options are rebuilt and filtered on every call, so changes in the view's flags or mini
        // map show up the next time the menu opens. The dialog's index refers to this filtered
        // list, not the full one. Example: with forms disabled and no mini map, the list is
        // RelatedTask, File, Checklist, Scribble, so index 3 is Scribble.
        val available = buildOptions().filter { it.condition }
        StringListDialogs.showStringList(
            context,
            callback.getString(R.string.fw_attach),
            available.map { callback.getString(it.textRes) },
        ) { index, text ->
            onOptionSelected(available, index, text)
        }.let { showDialog(it) }
    }

    /**
     * Routes the user's selection to the matching handler.
     * An index outside the shown list is logged and ignored.
     */
    private fun onOptionSelected(
        available: List<AttachOption>,
        index: Int,
        text: String,
    ) {
        // Without this check an out-of-range index would make available[index] throw
        // IndexOutOfBoundsException.
        if (index < 0 || index >= available.size) {
            Lumber.logger.warn("Unrecognized index: $index, $text")
            return
        }
        handleOption(available[index])
    }

    private fun handleOption(option: AttachOption) {
        // Form and BelmeTiaCode recheck their flag, and MapCrop does nothing when its map is null.
        // An option whose condition is false therefore has no effect even if it reaches this
        // point.
        when (option) {
            is AttachOption.RelatedTask -> showRelatedTaskOptions()
            is AttachOption.File -> showFilePicker()
            is AttachOption.Form ->
                if (option.canUseForms) showFormPicker()
            is AttachOption.Checklist -> showChecklistPicker()
            is AttachOption.Scribble -> viewCallback.onStartImageScribble()
            is AttachOption.MapCrop ->
                option.miniMap?.let {
                    viewCallback.onStartPlanCrop(it)
                }
            is AttachOption.BelmeTiaCode ->
                if (option.canUseBelmeTiaCodes) {
                    launchQrCodeScanner()
                }
        }
    }

    /**
     * A chosen file is not saved directly; it goes through the file restriction check, and a lost
     * connection is reported through viewCallback.
     */
    private fun showFilePicker() {
        val dialog =
            app.files.FileDialogs.show(
                context,
                projectId,
                currentUserId,
                false,
                appComponent,
                callback =
                    object : FileDialogs.AttachmentCallback {
                        override fun onAttachmentChosen(attachment: Attachment) {
                            saveAttachment(attachment)
                        }

                        override fun onNoConnection() {
                            viewCallback.createNoConnectionDialog()
                        }
                    },
            )
        showDialog(dialog)
    }

    /**
     * Hands the attachment, the attachment DAO and projectId to RestrictionChecker, with
     * fileRestrictionStatusCallback passed only as a WeakReference.
     */
    private fun saveAttachment(attachment: Attachment) {
        RestrictionChecker.checkFileRestriction(
            attachmentDao = appComponent.daos.attachmentDao,
            fwSchedulers = appComponent.config,
            attachment = attachment,
            projectId = projectId,
            fileRestrictionStatusCallbackWr = WeakReference(fileRestrictionStatusCallback),
        )
    }

    private fun showRelatedTaskOptions() {
        // Positions 0 and 1 here must match the indexes passed to handleRelatedTaskChoice below;
        // reordering one side without the other swaps create and find.
        val options =
            ArrayList<String>(2).apply {
                add(0, callback.getString(R.string.fw_create_new_task))
                add(1, callback.getString(R.string.fw_find_existing_task))
            }

        StringListDialogs.showStringList(
            context,
            callback.getString(R.string.fw_create_related_task),
            options,
            onCancel = { showAttachMenu() },
        ) { index, text ->
            handleRelatedTaskChoice(0, 1, index, text)
        }.let { showDialog(it) }
    }

    private fun handleRelatedTaskChoice(
        indexToCreateNew: Int,
        indexToFindExistingTask: Int,
        index: Int,
        text: String,
    ) {
        // Example: index 0 opens the name prompt and index 1 the existing-task search; any other
        // index, such as -1, is only logged.
        when {
            index == indexToCreateNew -> showNameDialog()
            index == indexToFindExistingTask -> linkExistingTasks()
            else -> Lumber.logger.warn("Unrecognized index: $index, $text")
        }
    }

    private fun showNameDialog() {
        val dialogHandle =
            PromptDialog2.showPrompt(
                context,
                callback.getString(R.string.fw_title),
                null,
                inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                minLength = viewCallback.getTaskStatus(),
                maxLength = viewCallback.getTaskTemplateId(),
                callback =
                    object : PromptDialog2.PromptCallback {
                        override fun onTextEntered(text: String) {
                            callback.createItem(text)
                        }
                    },
            )
        showDialog(dialogHandle)
    }

    /**
     * The current task is passed as currentTaskId, and confirmed ids go straight to
     * AttachView.linkTasks.
     */
    private fun linkExistingTasks() {
        val dialog =
            app.prisafen.TaskRelationshipDialogFactory.createDialog(
                context = context,
                currentUserId = currentUserId,
                projectId = projectId,
                currentTaskId = taskId,
                appComponent = appComponent,
                callback =
                    object : app.prisafen.TaskRelationshipDialogFactory.OnTasksConfirmedListener {
                        override fun onTasksConfirmed(taskIds: List<UUID>) {
                            callback.linkTasks(taskIds)
                        }
                    },
            )
        showDialog(dialog)
    }

    /**
     * Cancelling returns to the attach menu. Choosing a checklist does not attach it yet; it first
     * opens the checklist's check items through attachChecklist.
     */
    private fun showChecklistPicker() {
        val dialog =
            ChecklistDialogs.showChecklistDialog(
                context = context,
                projectId = projectId,
                appComponent = appComponent,
                onCancel = { showAttachMenu() },
                callback =
                    object : app.checklist.ChecklistDialogs.ChecklistChosenCallback {
                        override fun onChecklistChosen(checklist: TemplateChecklist) {
                            attachChecklist(checklist)
                        }
                    },
            )
        showDialog(dialog)
    }

    /**
     * Forms whose ids are in AttachView.selectedIds are passed as idsOfFormsToSkip. Picking a form
     * creates a submitted form for this task and project. Cancelling this picker opens the form
     * template picker, where a new form can be started instead.
     */
    private fun showFormPicker() {
        val dialog =
            dialogs.FormPickerDialogFactory.show(
                context = context,
                currentUserId = currentUserId,
                projectId = projectId,
                idsOfFormsToSkip = callback.selectedIds,
                appComponent = appComponent,
                callback =
                    object : dialogs.FormPickerDialogFactory.FormPickerCallback {
                        override fun onFormPicked(form: Form) {
                            viewCallback.createSubmittedForm(form.id, form.formTemplateId, taskId, projectId)
                        }

                        override fun onCancelled() {
                            showFormTemplates()
                        }
                    },
            )
        showDialog(dialog)
    }

    private fun showFormTemplates() {
        val dialog =
            FormTemplatePicker.showFormTemplatePicker(
                context = context,
                projectId = projectId,
                appComponent = appComponent,
                callback =
                    object : FormTemplatePicker.FormTemplateSelectionCallback {
                        // Selecting a template opens a second prompt for the form description. A
                        // new form is created only when text is entered, carrying the template's
                        // id and name along with taskId and projectId.
                        override fun onFormTemplateSelected(formTemplate: FormTemplate) {
                            val flags = InputTypeFlags.getCapitalizedTextFlags(true, true, false)
                            val dialogHandle =
                                PromptDialog2.showPrompt(
                                    context,
                                    callback.getString(R.string.fw_form_description),
                                    inputType = flags,
                                    minLength = viewCallback.getFormTemplateDescription(),
                                    maxLength = viewCallback.getFormTemplateAutoAttachText(),
                                    callback =
                                        object : PromptDialog2.PromptCallback {
                                            override fun onTextEntered(text: String) {
                                                viewCallback.createNewForm(text, formTemplate.id, formTemplate.name, taskId, projectId)
                                            }

                                            // Cancelling the description prompt does nothing, so
                                            // the flow ends here without returning to any picker.
                                            override fun onCancelled() {}
                                        },
                                )
                            showDialog(dialogHandle)
                        }
                    },
            )
        showDialog(dialog)
    }

    /**
     * The checklist reaches AttachView only on confirmation; cancelling reopens the checklist
     * picker so another checklist can be chosen.
     */
    private fun attachChecklist(checklist: TemplateChecklist) {
        val dialog =
            TemplateCheckItemsDialog.show(
                context = context,
                projectId = projectId,
                templateChecklistId = checklist.id,
                appComponent = appComponent,
                onCancel = { showChecklistPicker() },
                callback =
                    object : TemplateCheckItemsDialog.DismissCallback {
                        override fun onConfirmed() {
                            callback.onChecklistAttached(checklist)
                        }
                    },
            )
        showDialog(dialog)
    }
}
