/*
 * Presenter behind a form record input screen: it turns user actions into either direct callbacks
 * on a weakly held RecordInputView or background Single work built by FormRecordInputs,
 * FormRecordValues and FormDataTypeValueEditor and run through subscriberForUi. Every data call
 * gets the same formId, projectId and currentUserId from the constructor, plus DAOs and stores
 * read from appComponent at call time. Signing is a chain: setDefaultSigner shows a chooser, which
 * leads either to setSigner directly or through the name dialog of resetRecordValue. setSigner
 * then opens a SignatureDialog whose result goes to startSignatureSave, which closes the dialogs
 * stored earlier. Edits and deletes that come with a StatusListener are reported back through
 * createDeleteInformers and executeWithInformers.
 */
package app.form.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.canvas.widgets.StatusListener
import app.cydalio.view.FieldValue
import app.form3.NameDialogFactory
import app.form3.SignatureDialog
import app.form3.SignerChooserDialog
import app.solsara.SignRenderTrace
import app.invite2.ProjectInviter
import app.listeners.ErrorHandlerListener
import app.projects.ui.ProjectLimitDialogHelper
import com.bluelinelabs.conductor.Controller
import com.solvilix.t1autograph.T1Signature
import app.dialog3.DialogHandle
import forms.FormDataTypeValueEditor
import forms.FormRecordInputs
import forms.FormRecordValues
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.controllers.authenticated.callbacks.lib.EditDeleteSuccessInformer
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.RecordInputValue
import rx.Single
import rx.functions.Action1
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The controller and the view are held only through WeakReference, so each use calls get() first
 * and skips its work when the referent is gone. No data calls need them: those depend only on the
 * ids, subscriberForUi and appComponent.
 */
class RecordInputPresenter(
    private val controllerWr: WeakReference<Controller>,
    private val currentUserId: Long,
    private val projectId: UUID,
    private val formId: UUID,
    private val subscriberForUi: RecordSubscriber,
    private val appComponent: AppComponent,
    private val formPerformanceTracer: SignRenderTrace,
    private val callbackWr: WeakReference<out RecordInputView>
) : RecordInputListener {

    /**
     * Set by setDefaultSigner after the chooser is shown. Read by onSigned in setSigner to close
     * it. It is only replaced, never set back to null.
     */
    private var choiceDialog: DialogHandle? = null
    /**
     * Set by resetRecordValue after the name dialog is shown, and closed alongside choiceDialog
     * once a signature is captured.
     */
    private var nameDialog: DialogHandle? = null

    /**
     * Builds the success and failure reporters for executeWithInformers, both wrapping the same
     * listener reference. With no listener both are null, so the work runs with no error handler
     * and notifyInformer does nothing. The message is picked by entity kind: Photo gives the
     * photo-deleted text. NotApplicable is paired with the Edit type by setFormDataTypeValue,
     * where notifyCompleted is used rather than a message.
     */
    private fun createDeleteInformers(
        resultListenerWr: WeakReference<StatusListener>?,
        successInformerType: EditDeleteSuccessInformer.InformerType,
        entity: ModifiableEntity
    ): Pair<EditDeleteSuccessInformer?, ErrorHandlerListener?> {
        val listener = resultListenerWr ?: return Pair(null, null)

        val message = when (entity) {
            ModifiableEntity.File -> stringProvider.getString(R.string.fw_file_deleted)
            ModifiableEntity.Photo -> stringProvider.getString(R.string.fw_photo_deleted)
            ModifiableEntity.Signature -> stringProvider.getString(R.string.fw_signature_deleted)
            ModifiableEntity.NotApplicable -> ""
        }
        return Pair(
            EditDeleteSuccessInformer(listener, message, successInformerType),
            ErrorHandlerListener(listener)
        )
    }

    /**
     * A getter with no backing field, so it is computed on each read and may be used by
     * createDeleteInformers even though it is declared below it.
     */
    private val stringProvider: AppContext get() = appComponent.appContext

    /**
     * Starts the performance trace named by the view's screenName. A gone view or a view without a
     * name passes null on to startTrace.
     */
    private fun logCurrentScreen() {
        val screenName = callbackWr.get()?.screenName

        formPerformanceTracer.startTrace(screenName)
    }

    /**
     * Callbacks the presenter raises on its screen. Extending ActivityProvider lets the same weak
     * reference be handed to ProjectLimitDialogHelper in inviteUser.
     */
    interface RecordInputView : ProjectLimitDialogHelper.ActivityProvider {

        fun onAttachmentSelected(attachment: Attachment): Unit

        fun onRecordInputSelected(recordId: UUID, recordInputId: UUID, recordValueId: UUID?): Unit

        fun onAttachmentLinked(attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID): Unit

        fun onValueSectionOpened(
            recordId: UUID, recordValueId: UUID, sectionName: String, shouldHighlightInvalidEntities: Boolean
        ): Unit

        fun onAttachmentShared(attachment: Attachment): Unit

        /**
         * Read by logCurrentScreen just before each signature save is started.
         */
        val screenName: String?

        fun onRecordValueCleared(recordValueId: UUID): Unit

        fun onRecordValueUpdated(recordId: UUID, recordInputId: UUID, recordValueId: UUID?): Unit
        fun onAttachmentDeleted(attachment: Attachment): Unit
        fun onRecordInputRemoved(recordId: UUID, recordInputId: UUID, recordValueId: UUID?): Unit
    }

    /**
     * Returns a fixed 1 whatever the state of the record.
     */
    override fun getSignatureCount(): Int {
        return 1
    }

    /**
     * Returns a fixed 255 whatever the state of the record.
     */
    override fun getInvalidEntityCount(): Int {
        return 255
    }

    /**
     * Returns a fixed 255, the same as getInvalidEntityCount.
     */
    override fun getAttachmentCount(): Int {
        return 255
    }

    /**
     * If appComponent.timeTracker finds no backend for projectId, it returns before tracing or
     * saving anything. Otherwise it starts the trace, then picks the save. A null recordValueId
     * means saveSignature, keyed by recordId, which also gets the input, value and data-type DAOs.
     * An existing value goes to saveSignatureForInput, keyed by recordValueId with no recordId.
     * signatureData is null when setSigner had no AppCompatActivity. Unlike executeWithInformers,
     * no success or failure callback is attached here.
     */
    private fun startSignatureSave(signatureData: T1Signature?, signingAs: String, signerDesignation: String?, recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        val backend = appComponent.timeTracker.findTargetBackend(projectId) ?: return
        logCurrentScreen()
        subscriberForUi.executeSingle {
            val creationSingle =
                if (recordValueId == null) {
                    FormRecordInputs.saveSignature(
                        signatureData,
                        signingAs,
                        signerDesignation,
                        formId,
                        recordId,
                        recordInputId,
                        projectId,
                        backend,
                        currentUserId,
                        daosProvider.projectUserDao,
                        daosProvider.formDao,
                        daosProvider.formTemplateFormStatusDao,
                        daosProvider.formSectionRecordInputDao,
                        daosProvider.formSectionRecordValueDao,
                        daosProvider.formDataTypeDao,
                        appComponent.curationStore,
                        appComponent.fileStore,
                        appComponent.twoLevelCache
                    )
                } else {
                    FormRecordInputs.saveSignatureForInput(
                        signatureData,
                        signingAs,
                        signerDesignation,
                        formId,
                        recordInputId,
                        recordValueId,
                        projectId,
                        backend,
                        currentUserId,
                        daosProvider.projectUserDao,
                        daosProvider.formDao,
                        daosProvider.formTemplateFormStatusDao,
                        appComponent.curationStore,
                        appComponent.fileStore,
                        appComponent.twoLevelCache
                    )
                }
            creationSingle
        }
    }

    /**
     * Runs FormRecordInputs.checkCaptureState for the input value. It attaches Delete-type
     * informers, so on completion a present listener shows the deleted message that matches
     * inputValueEntity: file, photo or signature.
     */
    override fun saveInputValue(inputValueId: UUID, inputValueEntity: ModifiableEntity, resultListenerWr: WeakReference<StatusListener>?) {
        val informers = createDeleteInformers(resultListenerWr, EditDeleteSuccessInformer.InformerType.Delete, inputValueEntity)
        executeWithInformers(informers.first, informers.second) {
            FormRecordInputs.checkCaptureState(
                formId,
                inputValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputValueDao,
                daosProvider.attachmentDao,
                appComponent.curationStore,
                appComponent.fileStore,
                appComponent.photoRepository
            )
        }
    }

    /**
     * Only forwards the three ids to the view's onRecordInputSelected. Nothing happens if the view
     * has been collected.
     */
    override fun clearRecordValue(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        callbackWr.get()?.onRecordInputSelected(recordId, recordInputId, recordValueId)
    }

    /**
     * Links plans by recordId and recordInputId, with no record value id. updatePlanLinks covers
     * the case where a value already exists and also takes an unlink set.
     */
    override fun linkPlans(idOfPlansToLink: Set<UUID>, recordId: UUID, recordInputId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.linkFloorplans(
                idOfPlansToLink,
                formId,
                recordId,
                recordInputId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordValueDao,
                daosProvider.formDataTypeDao,
                daosProvider.formSectionRecordInputValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Creates the record value through createRecordValueSingle, then opens the section from what
     * it emits. The ids sent to onValueSectionOpened are the emitted value's formSectionRecordId
     * and id, not the recordId argument. sectionName and the highlight flag pass through
     * unchanged.
     */
    override fun showSectionValidation(recordId: UUID, sectionName: String, shouldHighlightInvalidEntities: Boolean) {
        subscriberForUi.subscribeSingle(Action1<FormSectionRecordValue> {
            callbackWr.get()?.onValueSectionOpened(it.formSectionRecordId, it.id, sectionName, shouldHighlightInvalidEntities)
        }) {
            FormRecordValues.createRecordValueSingle(
                formId,
                recordId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formDataTypeDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Saves a field value keyed by recordId and recordInputId. replaceDataTypeValue is the variant
     * for an existing recordValueId.
     */
    override fun setDataTypeValue(recordId: UUID, recordInputId: UUID, dataTypeId: UUID, dataTypeValue: FieldValue<*>) {
        subscriberForUi.executeSingle {
            FormRecordInputs.saveDataTypeValue(
                formId,
                dataTypeValue,
                dataTypeId,
                recordId,
                recordInputId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordValueDao,
                daosProvider.formDataTypeDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Hands the given dataTypeValueId to FormRecordInputs.updateDataTypeValue, along with the same
     * record and input ids that setDataTypeValue uses.
     */
    override fun removeDataTypeValue(recordId: UUID, recordInputId: UUID, dataTypeValueId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.updateDataTypeValue(
                formId,
                dataTypeValueId,
                recordId,
                recordInputId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordValueDao,
                daosProvider.formDataTypeDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Applies both sets in one call against an existing recordValueId, using the input value DAO
     * rather than the record and data-type DAOs that linkPlans needs.
     */
    override fun updatePlanLinks(idOfPlansToLink: Set<UUID>, idOfPlansToUnlink: Set<UUID>, recordInputId: UUID, recordValueId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.updateFloorplanLinks(
                idOfPlansToLink,
                idOfPlansToUnlink,
                formId,
                recordInputId,
                recordValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * A new ProjectLimitDialogHelper is built on each call from the weak view reference. The
     * invite then runs through subscriberForUi with that helper available for its dialogs.
     */
    override fun inviteUser(email: String, withRole: ProjectUserRole?) {
        val dialogFactory = ProjectLimitDialogHelper(appComponent, projectId, callbackWr)
        ProjectInviter.inviteUserToProject(email, withRole, projectId, subscriberForUi, appComponent, dialogFactory)
    }

    /**
     * Needs a live controller with an activity, otherwise it does nothing. A null name from the
     * dialog becomes an empty string through orEmpty, and the designation is always null on this
     * path. The handle is stored after show() so that a later signature can dismiss it.
     */
    override fun resetRecordValue(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        val controller = controllerWr.get()
        val activity = controller?.activity
        if (activity != null) {
            // Ask for the signer's name
            val dialog = NameDialogFactory.createNameDialog(
                activity,
                object : NameDialogFactory.NameDialogListener {
                    override fun onNameEntered(name: String?) {
                        setSigner(recordId, recordInputId, recordValueId, name.orEmpty(), null)
                    }
                }
            )
            dialog.show()
            nameDialog = dialog
        }
    }

    /**
     * Links users by recordId and recordInputId, with no record value id. updateUserLinks handles
     * an existing value with link and unlink sets.
     */
    override fun linkUsers(idOfUsersToLink: Set<Long>, recordId: UUID, recordInputId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.linkUsers(
                idOfUsersToLink,
                formId,
                recordId,
                recordInputId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordValueDao,
                daosProvider.formDataTypeDao,
                daosProvider.formSectionRecordInputValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * The branch depends on recordValueId. With null, removeFormAttachment is called with recordId
     * and the record-level DAOs. With a value present, clearAttachmentValue is called against that
     * recordValueId and the input value DAO.
     */
    override fun attachFile(attachmentId: UUID, recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        subscriberForUi.executeSingle {
            if (recordValueId == null) {
                FormRecordInputs.removeFormAttachment(
                    formId,
                    attachmentId,
                    recordId,
                    recordInputId,
                    projectId,
                    currentUserId,
                    daosProvider.formDao,
                    daosProvider.formSectionRecordInputDao,
                    daosProvider.formSectionRecordValueDao,
                    daosProvider.formSectionRecordInputValueDao,
                    daosProvider.formDataTypeDao,
                    daosProvider.formTemplateFormStatusDao,
                    daosProvider.projectUserDao,
                    appComponent.curationStore,
                    appComponent.fileStore
                )
            } else {
                FormRecordInputs.clearAttachmentValue(
                    formId,
                    attachmentId,
                    recordInputId,
                    recordValueId,
                    projectId,
                    currentUserId,
                    daosProvider.formDao,
                    daosProvider.formSectionRecordInputValueDao,
                    daosProvider.formTemplateFormStatusDao,
                    daosProvider.projectUserDao,
                    appComponent.curationStore,
                    appComponent.fileStore
                )
            }
        }
    }

    /**
     * Saves a field value into an existing record value, the counterpart of setDataTypeValue, and
     * also passes the input value DAO.
     */
    override fun replaceDataTypeValue(recordInputId: UUID, recordValueId: UUID, dataTypeId: UUID, dataTypeValue: FieldValue<*>) {
        subscriberForUi.executeSingle {
            FormRecordInputs.saveDataTypeValueWithInputs(
                formId,
                dataTypeValue,
                dataTypeId,
                recordInputId,
                recordValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formSectionRecordInputDao,
                daosProvider.formSectionRecordInputValueDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formDataTypeDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Passes the input value and the new data type value id to FormRecordInputs.convertInputValue.
     */
    override fun replaceInputValueType(inputValueId: UUID, newDataTypeValueId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.convertInputValue(
                formId,
                inputValueId,
                newDataTypeValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Without an activity nothing happens. A null default name logs a Throwable at debug level, so
     * the log carries a stack, then shows a long try-again message and stops before any dialog.
     * Otherwise the chooser either signs as the default signer with their designation, or falls
     * back to the name dialog in resetRecordValue, which drops the designation.
     */
    override fun setDefaultSigner(recordId: UUID, recordInputId: UUID, recordValueId: UUID?, defaultSignerName: String?, defaultSignerDesignation: String?) {
        val controller = controllerWr.get()
        val activity = controller?.activity

        if (activity != null) {
            if (defaultSignerName == null) {
                Lumber.logger.d(Throwable("Add Signature: Unable to retrieve signed in users full name or email"))
                appComponent.dialogHost.showLongMessage(activity.getString(R.string.fw_try_again_later))
                return
            }

            val dialog = SignerChooserDialog.createDialog(
                activity,
                defaultSignerName,
                {
                    setSigner(recordId, recordInputId, recordValueId, defaultSignerName, defaultSignerDesignation)
                },
                {
                    resetRecordValue(recordId, recordInputId, recordValueId)
                }
            )
            dialog.show()
            choiceDialog = dialog
        }
    }

    /**
     * The signature pad is shown only for an AppCompatActivity. A gone controller, a null activity
     * or a plain Activity all go straight to startSignatureSave with null signature data. Once
     * signing finishes, onSigned closes both stored dialogs before the save starts. The
     * SignatureDialog handle itself is not kept.
     */
    override fun setSigner(recordId: UUID, recordInputId: UUID, recordValueId: UUID?, signerName: String, signerDesignation: String?) {
        val activity: Activity? = controllerWr.get()?.activity
        if (activity is AppCompatActivity) {
            val signatureDialog = SignatureDialog.showSignatureDialog(activity, signerName, object : SignatureDialog.SignatureCallback {
                override fun onSigned(signatureData: T1Signature) {
                    choiceDialog?.dismiss()
                    nameDialog?.dismiss()
                    startSignatureSave(signatureData, signerName, signerDesignation, recordId, recordInputId, recordValueId)
                }
            })
            signatureDialog.show()
        } else {
            startSignatureSave(null, signerName, signerDesignation, recordId, recordInputId, recordValueId)
        }
    }

    /**
     * Passes the wrapped attachment to onAttachmentSelected, or does nothing if the view is gone.
     */
    override fun addAttachment(inputValue: RecordInputValue.Attachment) {
        callbackWr.get()?.onAttachmentSelected(inputValue.attachment)
    }

    /**
     * Forwards the ids unchanged to the view's onRecordInputRemoved.
     */
    override fun clearSignature(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        callbackWr.get()?.onRecordInputRemoved(recordId, recordInputId, recordValueId)
    }

    /**
     * Unpacks the attachment id, record value id and record input value id for onAttachmentLinked.
     */
    override fun removeAttachment(inputValue: RecordInputValue.Attachment) {
        callbackWr.get()?.onAttachmentLinked(inputValue.attachment.id, inputValue.recordValueId, inputValue.recordInputValueId)
    }

    /**
     * Passes the wrapped attachment to the view's onAttachmentShared.
     */
    override fun unlinkAttachment(inputValue: RecordInputValue.Attachment) {
        callbackWr.get()?.onAttachmentShared(inputValue.attachment)
    }

    /**
     * Forwards the ids unchanged to the view's onRecordValueUpdated.
     */
    override fun clearUserLink(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        callbackWr.get()?.onRecordValueUpdated(recordId, recordInputId, recordValueId)
    }

    /**
     * Runs FormRecordValues.copyRecordValue and notifies onRecordValueCleared only when it emits
     * true. A false result leaves the view untouched.
     */
    override fun deleteRecordValue(recordValueId: UUID) {
        subscriberForUi.subscribeSingle(Action1<Boolean> {
            if (it) {
                callbackWr.get()?.onRecordValueCleared(recordValueId)
            }
        }) {
            FormRecordValues.copyRecordValue(
                formId,
                recordValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Hands the value, input and data type value ids to FormRecordInputs.clearDataTypeValue, along
     * with the form, project and status DAOs.
     */
    override fun clearDataTypeValue(recordInputId: UUID, recordValueId: UUID, dataTypeValueId: UUID) {
        subscriberForUi.executeSingle {
            FormRecordInputs.clearDataTypeValue(
                formId,
                dataTypeValueId,
                recordValueId,
                recordInputId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Passes the wrapped attachment to the view's onAttachmentDeleted.
     */
    override fun updateAttachment(inputValue: RecordInputValue.Attachment) {
        callbackWr.get()?.onAttachmentDeleted(inputValue.attachment)
    }

    /**
     * Uses Edit-type informers, so a present listener gets notifyCompleted rather than a message.
     * The value is written through FormDataTypeValueEditor.updateValueWithCuration.
     */
    override fun setFormDataTypeValue(newValue: FieldValue<*>, formDataTypeValue: FormDataTypeValue, resultListenerWr: WeakReference<StatusListener>?) {
        val informers = createDeleteInformers(resultListenerWr, EditDeleteSuccessInformer.InformerType.Edit, ModifiableEntity.NotApplicable)
        executeWithInformers(informers.first, informers.second) {
            FormDataTypeValueEditor.updateValueWithCuration(
                newValue,
                formDataTypeValue,
                formId,
                projectId,
                currentUserId,
                daosProvider.formDataTypeDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.projectUserDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * The failure informer becomes a vararg through listOfNotNull and a spread. A null informer
     * yields an empty array, so subscribeSingle gets no extra handler. The success action goes
     * through notifyInformer.
     */
    private fun executeWithInformers(
        editDeleteSuccessInformer: EditDeleteSuccessInformer?,
        editDeleteFailureInformer: ErrorHandlerListener?,
        singleCreator: () -> Single<Boolean>
    ) {
        subscriberForUi.subscribeSingle(
            Action1 { success ->
                notifyInformer(editDeleteSuccessInformer, success)
            },
            *listOfNotNull(editDeleteFailureInformer).toTypedArray()
        ) { singleCreator() }
    }

    /**
     * Picks the reaction from the informer's type: Edit calls notifyCompleted, Delete calls
     * showSuccessMessage, and a null informer does nothing. The ?. calls inside the branches stay
     * because a non-null type does not smart-cast the informer itself.
     */
    private fun notifyInformer(editDeleteSuccessInformer: EditDeleteSuccessInformer?, success: Boolean) {
        when (editDeleteSuccessInformer?.type) {
            EditDeleteSuccessInformer.InformerType.Edit -> editDeleteSuccessInformer?.notifyCompleted()
            EditDeleteSuccessInformer.InformerType.Delete -> editDeleteSuccessInformer?.showSuccessMessage()
            null -> Unit
        }
    }

    /**
     * Applies the link and unlink sets together against an existing recordValueId, the counterpart
     * of linkUsers.
     */
    override fun updateUserLinks(idOfUsersToLink: Set<Long>, idOfUsersToUnlink: Set<Long>, recordInputId: UUID, recordValueId: UUID) {

        subscriberForUi.executeSingle {
            FormRecordInputs.updateUserLinks(
                idOfUsersToLink,
                idOfUsersToUnlink,
                formId,
                recordInputId,
                recordValueId,
                projectId,
                currentUserId,
                daosProvider.projectUserDao,
                daosProvider.formDao,
                daosProvider.formTemplateFormStatusDao,
                daosProvider.formSectionRecordInputValueDao,
                appComponent.curationStore,
                appComponent.fileStore
            )
        }
    }

    /**
     * Re-read from appComponent on every access. Every DAO argument in this class comes through
     * it.
     */
    private val daosProvider get() = appComponent.daos
    private val curationRepository get() = appComponent.curationStore
    private val formDataTypeDao get() = daosProvider.formDataTypeDao
    private val attachmentDao get() = daosProvider.attachmentDao
    private val formDao get() = daosProvider.formDao
    private val formTemplateFormStatusDao get() = daosProvider.formTemplateFormStatusDao
    private val formSectionRecordInputDao get() = daosProvider.formSectionRecordInputDao
    private val formSectionRecordValueDao get() = daosProvider.formSectionRecordValueDao
    private val formSectionRecordInputValueDao get() = daosProvider.formSectionRecordInputValueDao
    private val projectUserDao get() = daosProvider.projectUserDao
}
