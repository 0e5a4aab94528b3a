/*
 * Translates form-detail edits of status, owner, start date, due date and name into FormService
 * calls run through a SingleRequestRunner. On success it marks the shared FormUpdateTracker with
 * which property changed and whether the form's owner made the edit. Action-sheet choices,
 * dialogs, toasts, permissions and dismissal go to a FormActionHandler, while URL opening and
 * deletion go straight to the weakly held Callback. Status transitions pass their invalid-entity
 * result to FormInvalidEntitiesAction, which tells both the Callback and a view listener.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import app.fields.ActionSheetItem
import app.dialog3.DialogHandle
import app.canvas.widgets.EditingResultListener
import app.solsara.FormUpdateTracker
import app.form.view.FormViewCallbackParams
import app.form.view.FormViewListener
import app.forms.service.FormService
import app.listeners.EditingResultErrorHandler
import java.lang.ref.WeakReference
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Form
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.lib.DueDateEditStatus
import org.joda.time.LocalDate
import rx.functions.Action1

abstract class BaseFormDetailPresenter(
    params: FormViewCallbackParams,
    private val callbackRef: WeakReference<Callback>
) : FormViewListener, FormPresenter {

    /**
     * The handler gets a new WeakReference built from callbackRef's current value. If that
     * callback has already been collected when this presenter is constructed, the handler starts
     * with an empty reference.
     */
    private val formActionHandler = FormActionHandler(params, WeakReference(callbackRef.get()))
    private val appComponent: AppComponent = params.appComponent
    /**
     * This getter and the one for daos read from appComponent on every access instead of storing
     * the value.
     */
    private val curationStore: UiChangeAgent
        get() = appComponent.curationStore
    private val daos: DaosProvider
        get() = appComponent.daos

    private val userId: Long = params.currentUserId

    private val singleRequestRunner: SingleRequestRunner = params.subscriberForUi
    private val formUpdateTracker = params.formUpdateTracker

    /**
     * Does nothing when the tracker is null. Otherwise it runs the given updater first, then flags
     * who edited. Example: if form.ownerUserId is 7 and userId is 7, it sets
     * setSectionEditedByAssignee(true); with owner 9 it sets setSectionEditedByOther(true).
     */
    private fun updateProperties(form: Form, propertyUpdater: (FormUpdateTracker) -> Unit) {
        formUpdateTracker?.apply {
            propertyUpdater(this)
            if (form.ownerUserId == userId) {
                setSectionEditedByAssignee(true)
            } else {
                setSectionEditedByOther(true)
            }
        }
    }

    override fun transitionStatus(
        newStatus: FormTemplateFormStatus,
        form: Form,
        listenerRef: WeakReference<FormDetailView.InvalidEntitiesListener?>
    ) {
        // The success value of the single, a list of invalid entities, is handed to
        // FormInvalidEntitiesAction.
        singleRequestRunner.subscribeSingle(
            FormInvalidEntitiesAction(listenerRef, callbackRef)
        ) {
            // On success the tracker records a status update. On error the listener is sent an
            // empty invalid-entity list.
            FormService.transitionStatus(
                newStatus, form, userId, curationStore,
                daos.formSectionDao, daos.formSectionRecordDao,
                daos.formSectionRecordValueDao, daos.formSectionRecordInputDao,
                daos.formSectionRecordInputValueDao, daos.formTemplateFormStatusDao,
                daos.projectUserDao
            )
                .doOnSuccess { updateProperties(form) { it.setStatusUpdated(true) } }
                .doOnError { listenerRef.get()?.onInvalidEntitiesFound(emptyList()) }
        }
    }

    override fun updateOwner(newOwnerUserId: Long, form: Form) {
        singleRequestRunner.executeSingle {
            FormService.updateOwner(
                newOwnerUserId, form, userId, curationStore,
                daos.formTemplateFormStatusDao, daos.projectUserDao,
                appComponent.fileStore
            ).doOnSuccess { updateProperties(form) { it.setAssigneeUpdated(true) } }
        }
    }

    override fun onItemChanged(item: ActionSheetItem<*>) = formActionHandler.onItemChanged(item)
    override fun updateFormPermissions(userCanDuplicateForm: Boolean, userCanDeleteForm: Boolean) {
        formActionHandler.updateFormPermissions(userCanDuplicateForm, userCanDeleteForm)
    }

    override fun openUrl(url: String) {
        callbackRef.get()?.openUrl(url)
    }

    override fun updateStartDate(newStartDate: LocalDate, form: Form) {
        singleRequestRunner.executeSingle {
            FormService.updateStartDate(
                newStartDate, form, userId,
                curationStore, daos.formTemplateFormStatusDao,
                daos.projectUserDao,
                appComponent.fileStore
            ).doOnSuccess { updateProperties(form) { it.setDateUpdated(true) } }
        }
    }

    override fun showDialog(dialog: DialogHandle) = formActionHandler.showDialog(dialog)

    override fun updateDueDate(newDueDate: LocalDate?, form: Form) {
        singleRequestRunner.executeSingle {
            FormService.updateDueDate(
                newDueDate, form, userId, curationStore,
                daos.formTemplateFormStatusDao, daos.projectUserDao,
                appComponent.fileStore
            ).doOnSuccess {
                updateProperties(form) {
                    // A null due date counts as removal, so clearing the date records REMOVED. Any
                    // non-null date records UPDATED.
                    val isRemoved = newDueDate == null
                    it.setDueDateChanged(
                        if (isRemoved) {
                            DueDateEditStatus.REMOVED
                        } else {
                            DueDateEditStatus.UPDATED
                        }
                    )
                }
            }
        }
    }

    override fun onFormDismissed() = formActionHandler.onFormDismissed()

    override fun updateName(
        newTitle: String,
        form: Form,
        resultListenerRef: WeakReference<EditingResultListener?>
    ) {
        // Unlike the other updates, failures here are routed to an EditingResultErrorHandler that
        // holds the result listener weakly.
        singleRequestRunner.executeSingle(
            EditingResultErrorHandler(resultListenerRef)
        ) {
            FormService.updateName(
                newTitle, form, userId,
                curationStore, daos.formTemplateFormStatusDao,
                daos.projectUserDao, appComponent.fileStore
            ).doOnSuccess { updateProperties(form) { it.setDescriptionUpdated(true) } }
        }
    }

    /**
     * The Elvis operator yields Unit when the callback has been collected, so this
     * expression-bodied override still returns Unit.
     */
    override fun onFormDeleted() = callbackRef.get()?.onFormDeleted() ?: Unit

    override fun showToast(stringResId: Int) = formActionHandler.showToast(stringResId)

    /**
     * Adds the two invalid-entity signals that FormInvalidEntitiesAction raises to the callbacks
     * FormActionHandler uses.
     */
    interface Callback : FormActionHandler.FormDetailCallback {
        fun onInvalidEntitiesDismissed()
        fun onFormHasInvalidEntities()
    }

    private class FormInvalidEntitiesAction(
        private val listenerRef: WeakReference<FormDetailView.InvalidEntitiesListener?>,
        private val callbackRef: WeakReference<Callback>
    ) : Action1<List<InvalidFormEntity>> {
        /**
         * A null list is treated as empty. Example: with two invalid entities, the callback is
         * told first and then the listener receives both entities. With none, both the callback
         * and the listener get their dismissed notification.
         */
        override fun call(t: List<InvalidFormEntity>?) {
            val invalidEntities = t ?: emptyList()
            if (!invalidEntities.isEmpty()) {
                callbackRef.get()?.onFormHasInvalidEntities()
                listenerRef.get()?.onInvalidEntitiesFound(invalidEntities)
            } else if (invalidEntities.isEmpty()) {
                callbackRef.get()?.onInvalidEntitiesDismissed()
                listenerRef.get()?.onInvalidEntitiesDismissed()
            }
        }
    }
}
