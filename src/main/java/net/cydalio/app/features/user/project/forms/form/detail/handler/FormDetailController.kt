/*
 * Concrete form detail presenter that adds project invitations and start-date updates. It forwards
 * record highlighting and date picks to a weakly held FormDetailControllerCallback. Start-date
 * changes run through the shared SingleRequestRunner and, on success, mark the optional
 * FormUpdateTracker so the edit is credited to the form's owner or to someone else. It also fixes
 * the length and count limits that the detail view reads.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import app.forms.service.FormService
import app.solsara.FormUpdateTracker
import app.form.view.FormViewCallbackParams
import app.invite2.ProjectInviter
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Form
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.LocalDate
import app.projects.ui.ProjectLimitDialogHelper

class FormDetailController(
    params: FormViewCallbackParams,
    callbackWr: WeakReference<BaseFormDetailPresenter.Callback>,
    private val controllerCallback: WeakReference<FormDetailControllerCallback>,
) : BaseFormDetailPresenter(params, callbackWr), FormDetailView {

    private val userId: Long = params.currentUserId
    private val projectId: UUID = params.projectId
    private val taskRunner: SingleRequestRunner = params.subscriberForUi
    private val appComponent: AppComponent = params.appComponent
    private val ownerFlags: FormUpdateTracker? = params.formUpdateTracker

    /**
     * Extends ActivityProvider so the same weak reference can be handed to
     * ProjectLimitDialogHelper during invitations.
     */
    interface FormDetailControllerCallback : ProjectLimitDialogHelper.ActivityProvider {
        fun highlightRecordValue(
            recordId: UUID,
            recordValueId: UUID,
            sectionName: String,
            shouldHighlightInvalidEntities: Boolean,
        )

        fun onDateTimeSelected(date: LocalDate, timeHour: Int)
        val form: Form?
    }

    private val curationDatabase: UiChangeAgent
        get() = appComponent.curationStore

    private val daosProvider: DaosProvider
        get() = appComponent.daosProvider

    /**
     * Does nothing without a tracker. Otherwise it applies the given update, then flags the edit
     * by ownership: with ownerUserId 42 and userId 42 it sets the assignee flag, and with userId 7
     * it sets the other-user flag.
     */
    private fun updateOwnerFlags(form: Form, propertyUpdater: (FormUpdateTracker) -> Unit) {
        ownerFlags?.let {
            propertyUpdater(it)
            if (form.ownerUserId == userId) {
                it.setSectionEditedByAssignee(true)
            } else {
                it.setSectionEditedByOther(true)
            }
        }
    }

    override fun highlightRecordValue(
        recordId: UUID,
        recordValueId: UUID,
        sectionName: String,
        shouldHighlightInvalidEntities: Boolean,
    ) {
        controllerCallback.get()
            ?.highlightRecordValue(recordId, recordValueId, sectionName, shouldHighlightInvalidEntities)
    }

    override fun sendInvite(email: String, withRole: ProjectUserRole?) {
        ProjectInviter.inviteUserToProject(
            email, withRole, this.projectId, taskRunner, appComponent,
            ProjectLimitDialogHelper(appComponent, this.projectId, controllerCallback),
        )
    }

    override fun updateStartDate(newStartDate: LocalDate, form: Form) {
        // The tracker is marked only after FormService reports success; a failed update leaves the
        // flags untouched.
        taskRunner.executeSingle {
            FormService.updateStartDate(
                newStartDate,
                form,
                userId,
                curationDatabase,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.projectUserDao,
                appComponent.fileStore,
            ).doOnSuccess {
                updateOwnerFlags(form) { flags ->
                    flags.setDateUpdated(true)
                }
            }
        }
    }

    override fun onDateTimeSelected(date: LocalDate, timeHour: Int) {
        controllerCallback.get()?.onDateTimeSelected(date, timeHour)
    }

    /**
     * Fixed limits: 255 for both lengths, 3 sections and a minimum count of 1.
     */
    override val maximumLength: Int
        get() = 255

    override val maximumNameLength: Int
        get() = 255

    /**
     * Read from the controller callback on each access, so it becomes null once that callback is
     * released.
     */
    override val currentForm: Form?
        get() = controllerCallback.get()?.form

    override val sectionCount: Int
        get() = 3

    override val minimumCount: Int
        get() = 1
}
