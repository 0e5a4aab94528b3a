/*
 * Routes events from a form's record inputs to attachment actions. Attachment selection, sharing
 * and deletion events all go through a file-access check, whose answer in onFileAccessChecked
 * either opens a preview or shows a permission-denied dialog. Record-input selection stores a
 * pending target (record, record input, optional record value) in pendingInfo and then sends the
 * user to a project view or a file picker. attachSelectedMedia and handleUploadResults later read
 * that target and write the chosen files into the form through a RecordSubscriber, so they do
 * nothing unless a target was stored first. The remaining events are passed on to
 * AttachmentCallback unchanged.
 */
package app.form3

import android.app.Activity
import android.content.Context
import app.gardebex.FileAccessChecker.Companion as AttachmentUtils
import app.gardebex.FileAccessChecker.FileAccessCallback
import app.cydalio.view.PickedFileInfo
import app.form.view.RecordInputPresenter.RecordInputView
import com.bluelinelabs.conductor.Controller
import forms.FormRecordInputs
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.core.getAppContext
import net.cydalio.app.core.getDaos
import net.cydalio.app.core.getConfig
import net.cydalio.app.core.getFileStore
import net.cydalio.app.core.getDialogHost
import net.cydalio.app.core.getFormatter
import net.cydalio.app.core.getTwoLevelCache
import net.cydalio.app.core.getCurationStore
import net.cydalio.app.core.getUserRepository
import net.cydalio.app.core.getHttpClient
import net.cydalio.app.core.getSyncManager
import net.cydalio.app.core.getTimeTracker
import net.cydalio.app.ui.activities.authenticated.CameraActivityForForm
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.lib.ConditionalToastAction
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.models.Attachment
import app.photos.ui.ExistingPhotosController.OnFilesSelectedListener

// Handles attachment events coming from the record inputs of a form
class FormAttachmentPresenter(private val projectId: UUID,
                              private val currentUserId:Long,
                              private val formId: UUID,
                              private val controller: Controller,
                              private val filestackResultRequestCode: Int,
                              private val subscriberForUi: RecordSubscriber,
                              private val appComponent: AppComponent,
                              private val callback:AttachmentCallback) : RecordInputView, FileAccessCallback {

    /**
     * Target of a pending attach; a null recordValueId selects the upload calls that take
     * recordId, while a non-null one selects the calls that write into that existing record value.
     */
    private data class AttachFilesInfo(val recordId: UUID, val recordInputId: UUID, val recordValueId: UUID?)

    // Set when user selects a record input in the form, and we send the user to the picker activity
    private var pendingInfo:AttachFilesInfo? = null

    /**
     * Falls back to the application context when the controller has no activity, for example once
     * it is detached, so dialog creation always gets a context.
     */
    private fun getContext(): Context {
        return (controller.activity?: appComponent.getAppContext().getContext())
    }

    /**
     * Opens the picker only when a target is pending, passing filestackResultRequestCode, the
     * request code that the picker result returns under.
     */
    private fun launchFilePicker() {
        if (pendingInfo != null) {
            FilestackUtils.startSingleUpload(controller, filestackResultRequestCode, projectId = projectId)
        }
    }

    /**
     * Passes the presenter as a WeakReference so the checker does not hold it; the answer comes
     * back through onFileAccessChecked.
     */
    private fun uploadAttachment(attachment: Attachment) {
        AttachmentUtils.checkFileAccess(appComponent.getDaos().getAttachmentDao(),
                appComponent.getConfig(), attachment, currentUserId, projectId, WeakReference(this))
    }


    /**
     * Maps the attachment kind onto the preview type; PHOTO, PHOTO_SPHERE and VIDEO keep their
     * type, and every other kind becomes UNKNOWN.
     */
    private fun showFilePreview(attachment: Attachment) {
        val type = when (attachment.kind) {
            Attachment.Kind.PHOTO -> FileInfo.Type.PHOTO
            Attachment.Kind.PHOTO_SPHERE -> FileInfo.Type.PHOTO_SPHERE
            Attachment.Kind.VIDEO -> FileInfo.Type.VIDEO
            else -> FileInfo.Type.UNKNOWN
        }

        // The attachment id fills both the file id and a later id slot, and the source is fixed to
        // ATTACHMENT.
        val fileInfo = FileInfoImpl(attachment.id, attachment.name, attachment.thumbUrl, attachment.fullFileUrl,
                type, FileInfo.Source.ATTACHMENT, null, attachment.id, attachment.flattenedFileUrl, attachment.creatorUserId)

        // The activity is wrapped weakly and may already be null here when the controller is
        // detached.
        ImageFileOpener.openFile(WeakReference(controller.activity), projectId, fileInfo, appComponent.getAppContext(), CacheDirectory.TEMP,
                appComponent.getTwoLevelCache(), appComponent.getDaos().getProjectUserDao(), appComponent.getUserRepository(), appComponent.getHttpClient(),
                appComponent.getConfig(), appComponent.getDialogHost())
    }


    /**
     * This and the next forwarding methods pass the record input events to the host callback with
     * no changes.
     */
    override fun onAttachmentLinked(attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID) {
        callback.onAttachmentLinked(attachmentId, recordValueId, recordInputValueId)
    }

    override fun onRecordValueCleared(recordValueId: UUID) {
        callback.onRecordValueCleared(recordValueId)
    }

    override fun onAttachmentSelected(attachment: Attachment) {
        uploadAttachment(attachment)
    }


    override fun onValueSectionOpened(recordId: UUID, recordValueId: UUID, sectionName: String, shouldHighlightInvalidEntities: Boolean) {
        callback.onValueSectionOpened(recordId, recordValueId, sectionName, shouldHighlightInvalidEntities)
    }

    override fun onAttachmentShared(attachment: Attachment) {
        uploadAttachment(attachment)
    }


    /**
     * A true result opens the preview; otherwise the denied dialog is shown only if
     * createPermissionDeniedDialog returns a non-null handle.
     */
    override fun onFileAccessChecked(canAccessFile: Boolean, attachment: Attachment) {
        if (canAccessFile) {
            showFilePreview(attachment)
        }else if (!canAccessFile) {
            AttachmentUtils.createPermissionDeniedDialog(getContext())?.let { callback.showDialog(it) }
        }
    }

    /**
     * Read from the callback on every access, so it follows any change the host makes.
     */
    override val screenName: String
        get() = callback.getScreenName()

    /**
     * The dialog is already passed to showDialog before the same handle is returned to the caller.
     */
    override fun getLoadingDialog(): DialogHandle {
        val loadingDialog = AttachmentUtils.createLoadingDialog(getContext())
        callback.showDialog(loadingDialog)
        return loadingDialog
    }

    /**
     * Stores the target before opening the project, so the media picked there can be attached by
     * attachSelectedMedia. This cast needs the activity to be a UnauthenticatedActivity and the
     * controller to implement OnFilesSelectedListener.
     */
    override fun onRecordInputSelected(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        // Replaces any earlier pending target, so only the most recent selection receives media.
        pendingInfo = AttachFilesInfo(recordId, recordInputId, recordValueId)

        (controller.activity as UnauthenticatedActivity).openProjectWithListener(projectId, controller as OnFilesSelectedListener)
    }

    /**
     * Attaches media chosen in the project view to the pending target; with no target it returns
     * without work. pendingInfo is not cleared, so a second call writes to the same target again.
     */
    fun attachSelectedMedia(mediaSelected:List<ExistingMedia>) {
        // Copied into a local val so the lambda works on a fixed, non-null target even if
        // pendingInfo is replaced before it runs.
        val info = pendingInfo
        if (info != null) {
            val curationStore = appComponent.getCurationStore()
            val provider = appComponent.getDaos()

            // The upload runs through executeSingle on the UI subscriber, with no result action
            // attached.
            subscriberForUi.executeSingle {
                // With no existing record value, the call receives recordId together with the
                // record value and data-type DAOs.
                if (info.recordValueId == null) {
                    FormRecordInputs.uploadFormFiles(curationStore, mediaSelected,
                            provider.getFormDao(), provider.getFormTemplateFormStatusDao(), provider.getFormDataTypeDao(),
                            formId, provider.getFormSectionRecordInputValueDao(), projectId, provider.getProjectUserDao(),
                            info.recordId, provider.getFormSectionRecordInputDao(), info.recordInputId,
                            provider.getFormSectionRecordValueDao(), currentUserId, appComponent.getFileStore())
                }else {
                    // With an existing value, only the record input and record value IDs locate
                    // the target.
                    FormRecordInputs.uploadFormFilesForInput(curationStore, mediaSelected,
                            provider.getFormDao(), provider.getFormTemplateFormStatusDao(),
                            formId, provider.getFormSectionRecordInputValueDao(), projectId, provider.getProjectUserDao(),
                            info.recordInputId, info.recordValueId, currentUserId, appComponent.getFileStore())
                }
            }

        }
    }

    /**
     * Writes files the picker uploaded into the pending target; with no target, nothing happens.
     */
    fun handleUploadResults(successfulUploads: List<PickedFileInfo>) {
        val info = pendingInfo
        if (info != null) {
            // The toast action carries the fw_could_not_upload_some_files message and a predicate
            // that holds for a non-empty list.
            val toastAction = ConditionalToastAction<List<PickedFileInfo>>(appComponent.getDialogHost(),
                    R.string.fw_could_not_upload_some_files, { it.isNotEmpty() })

            val appContext = appComponent.getAppContext()
            val curationStore = appComponent.getCurationStore()
            val provider = appComponent.getDaos()
            // All dependencies are read from appComponent before subscribing, so the lambda only
            // captures finished values.
            val isoDateTimeFormatter = appComponent.getSyncManager().isoDateTimeFormatter
            val cache = appComponent.getTwoLevelCache()
            val formUploadHelper = appComponent.getFormatter().getBubbleTagService()
            val timeTracker = appComponent.getTimeTracker()

            // If the time tracker finds no target backend for this project, the uploaded files are
            // not written to the form and no toast is shown.
            val trackedProject = timeTracker.findTargetBackend(projectId)
            if (trackedProject != null) {
                // Unlike attachSelectedMedia, this goes through subscribeSingle so toastAction can
                // act on the result.
                subscriberForUi.subscribeSingle(toastAction) {
                    // A null recordValueId picks the call that takes recordId and the record value
                    // and data-type DAOs; otherwise the existing value is targeted directly.
                    if (info.recordValueId == null) {
                        FormRecordInputs.uploadAttachmentFiles(successfulUploads, formId, info.recordId, info.recordInputId,
                                projectId, currentUserId, isoDateTimeFormatter, appContext, cache,
                                provider.getProjectUserDao(), provider.getAttachmentDao(),
                                provider.getFormDao(), provider.getFormSectionRecordInputDao(), provider.getFormSectionRecordValueDao(), provider.getFormSectionRecordInputValueDao(),
                                provider.getFormTemplateFormStatusDao(), provider.getFormDataTypeDao(),
                                curationStore, formUploadHelper, appComponent.getFileStore())
                    } else {
                        FormRecordInputs.uploadAttachmentFilesForInput(successfulUploads, formId, info.recordInputId, info.recordValueId,
                                projectId, currentUserId, isoDateTimeFormatter, appContext, cache, provider.getProjectUserDao(),
                                provider.getFormDao(), provider.getAttachmentDao(), provider.getFormTemplateFormStatusDao(), provider.getFormSectionRecordInputValueDao(), curationStore, formUploadHelper, appComponent.getFileStore())
                    }
                }
            }
        }
    }

    /**
     * Opens the camera screen: a new-record-value intent when recordValueId is null, otherwise an
     * intent for that existing value.
     */
    override fun onRecordInputRemoved(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        controller.startActivity(if (recordValueId == null)
            CameraActivityForForm.Factory.createNewRecordValueIntent(getContext(), projectId, formId, recordId, recordInputId)
        else CameraActivityForForm.Factory.createIntent(getContext(), projectId, formId, recordId, recordInputId, recordValueId))
    }

    /**
     * Exposes the controller's current activity, which is null while the controller is detached.
     */
    override val activity2: Activity?
        get() = controller.activity


    /**
     * Stores the target before launchFilePicker, so its pendingInfo check always passes on this
     * path.
     */
    override fun onRecordValueUpdated(recordId: UUID, recordInputId: UUID, recordValueId: UUID?) {
        pendingInfo = AttachFilesInfo(recordId, recordInputId, recordValueId)
        launchFilePicker()
    }

    /**
     * Runs the same access check as selecting or sharing an attachment, so its outcome is also a
     * preview or a denied dialog.
     */
    override fun onAttachmentDeleted(attachment: Attachment) {
        uploadAttachment(attachment)
    }

    /**
     * Implemented by the host screen, which shows the dialogs built here, supplies the screen name
     * and handles the forwarded record events.
     */
    interface AttachmentCallback {
        fun showDialog(dialog: DialogHandle)
        fun getScreenName():String
        fun onValueSectionOpened(recordId: UUID, recordValueId: UUID, sectionName: String, shouldHighlightInvalidEntities: Boolean)
        fun onRecordValueCleared(recordValueId: UUID)
        fun onAttachmentLinked(attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID)
    }
}
