/*
 * Starts uploads for a screen reached through UploaderCallback. A single attachment is opened with
 * ImageFileOpener using the callback's Activity. A batch of picked files goes to
 * AttachmentOperations.uploadFiles, run through subscriberForUi with a toast action attached. The
 * service collaborators are read from AppComponent, and the UploadEvents methods forward to the
 * callback.
 */
package app.upload.attachments

import android.app.Activity
import app.compose.helpers.ImmutableList
import app.cydalio.view.PickedFileInfo
import app.dialog3.DialogHandle
import forms.AttachmentOperations
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.ConditionalToastAction
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromAttachment
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Attachment

class AttachmentUploader(
    private val currentUserId: Long,
    private val projectId: UUID,
    private val subscriberForUi: SingleRequestRunner,
    private val appComponent: AppComponent,
    private val callback: UploaderCallback
) : UploadEvents {

    /**
     * Each of these getters re-reads appComponent on every access; no collaborator is held in a
     * field of this class.
     */
    private val uploadListener: AppContext
        get() = appComponent.appContext

    private val dataSource: AttachmentOperations
        get() = appComponent.formatter.getBubbleTagService()

    private val curator: UiChangeAgent
        get() = appComponent.curationStore

    private val daos: DaosProvider
        get() = appComponent.daos

    private val store: RxSchedulers
        get() = appComponent.config

    private val uiLib: Toaster
        get() = appComponent.dialogHost

    private val cache: TwoLevelCache
        get() = appComponent.twoLevelCache

    /**
     * UploadEvents are not handled here; both methods only forward to the callback under its own
     * method names.
     */
    override fun onAlreadyUploaded(alreadyUploadedAttachments: ImmutableList<String>) {
        callback.onUploadConflict(alreadyUploadedAttachments)
    }

    override fun showDialog(dialog: DialogHandle) {
        callback.showDialog(dialog)
    }

    fun uploadAttachment(attachment: Attachment) {
        // Nothing is opened when the callback currently has no Activity, and the Activity is
        // handed on only through a WeakReference.
        callback.getActivity3()?.let {
            ImageFileOpener.openFile(
                WeakReference(it),
                projectId,
                FileInfoImpl.fromAttachment(attachment),
                uploadListener,
                CacheDirectory.TEMP,
                cache,
                daos.projectUserDao,
                appComponent.userRepository,
                appComponent.httpClient,
                store,
                uiLib
            )
        }
    }

    fun uploadSheets(successfulUploads: List<PickedFileInfo>, parentId: UUID?) {
        // Builds the toast action with the could-not-upload-some-files message, conditioned on
        // NonEmptyUploadPredicate, which is true only for a non-empty list of picked files.
        val uploadWithoutFailures = ConditionalToastAction(
            uiLib,
            R.string.fw_could_not_upload_some_files,
            NonEmptyUploadPredicate
        )

        // The lambda builds the upload work for subscriberForUi; parentId may be null and is
        // passed through unchanged.
        subscriberForUi.subscribeSingle(
            uploadWithoutFailures
        ) {
            dataSource.uploadFiles(
                successfulUploads,
                currentUserId,
                projectId,
                parentId,
                appComponent.syncManager.isoDateTimeFormatter,
                uploadListener,
                appComponent.fileStore,
                cache,
                curator,
                daos.projectUserDao,
                daos.attachmentDao
            )
        }
    }

    /**
     * Implemented by the owner of this uploader; getActivity3 may return null, in which case
     * uploadAttachment does nothing.
     */
    interface UploaderCallback {
        fun onDone()
        fun onUploadConflict(alreadyUploadedAttachments: ImmutableList<String>)
        fun showDialog(dialog: DialogHandle)
        fun onAttachment(attachment: Attachment)
        fun getActivity3(): Activity?
    }
}
