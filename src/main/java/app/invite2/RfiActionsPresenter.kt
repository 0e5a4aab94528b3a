/*
 * Acts as the RFI edit listener for one RFI in one project on behalf of one user. UI events either
 * go straight to a weakly held Callbacks object or become edits run through subscriberForUi. Each
 * edit wraps a static RfiAttachmentRepository or RfiService call in a lambda, so nothing is
 * written until the subscriber runs that lambda. The DAOs, stores and services are getters on
 * appComponent rather than stored fields, so each use reads whatever appComponent returns at that
 * moment. The presenter holds no mutable state of its own: rfiId, projectId and currentUserId are
 * fixed at construction.
 */
package app.invite2

import app.cydalio.view.PickedFileInfo
import app.ui.callbacks.RfiEditListener
import forms.AttachmentOperations
import forms.RfiAttachmentRepository
import forms.RfiService
import net.cydalio.app.R
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.ConditionalToastAction
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.models.Attachment
import net.cydalio.models.Rfi
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.ProjectUserPmRole
import org.joda.time.LocalDate
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * callbackWr is a weak reference, so the presenter does not keep the screen alive. Once the
 * reference is cleared, every forwarding method below does nothing and raises no error.
 */
class RfiActionsPresenter(private val currentUserId: Long, private val rfiId: UUID, private val projectId: UUID, private val subscriberForUi: RecordSubscriber, private val appComponent: AppComponent, private val callbackWr: WeakReference<out Callbacks>) : RfiEditListener {

    private val syncClient: AppContext
        get() = appComponent.appContext

    private val attachmentDao: AttachmentDao
        get() = daosProvider.attachmentDao

    private val sheetRepository: AttachmentOperations
        get() = appComponent.formatter.getBubbleTagService()

    private val curationRepository: UiChangeAgent
        get() = appComponent.curationStore

    /**
     * This getter and curationRepository both resolve to appComponent.curationStore. Attachment
     * edits use the other name, and field edits on the RFI use this one.
     */
    private val curationRepositoryForRfi: UiChangeAgent
        get() = appComponent.curationStore

    private val daosProvider: DaosProvider
        get() = appComponent.daos

    private val projectUserDao: ProjectUserDao
        get() = daosProvider.projectUserDao

    private val rfiAttachmentDao: RfiAttachmentDao
        get() = daosProvider.rfiAttachmentDao

    private val twoLevelCache: TwoLevelCache
        get() = appComponent.twoLevelCache

    override val statusCode: Int
        get() = 0xff

    /**
     * Read from the DAO on every access, with no caching. The result is null when no project user
     * exists for currentUserId in projectId.
     */
    override val pmRole: ProjectUserPmRole?
        get() {
            val projectUser = projectUserDao.findFor(currentUserId, projectId)
            if (projectUser != null) {
                return projectUser.pmRole
            }
            return null
        }

    override val priority: Int
        get() = 1

    /**
     * Implemented by the screen. The presenter only forwards events to it; none of the set methods
     * below call it.
     */
    interface Callbacks {
        fun onRfiDeleted()
        fun onRfiClosed()
        fun onFatPlanSelected(fatRfiPlan: FatRfiPlan)
        fun linkRfiToSheet(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID)
        fun linkTask(taskId: UUID, projectId: UUID)
        fun linkRfi(rfiId: UUID, projectId: UUID)
        fun onAttachmentAdded(rfiAttachment: RfiAttachment)
        fun onAttachmentRemoved(rfiAttachment: RfiAttachment)
        fun onSaveRequested()
        fun onDiscardChanges()
        fun onRefresh()
        fun onClose()
    }

    override fun onRfiDeleted() {
        callbackWr.get()?.onRfiDeleted()
    }

    override fun onRfiClosed() {
        callbackWr.get()?.onRfiClosed()
    }

    override fun onFatPlanSelected(fatRfiPlan: FatRfiPlan) {
        callbackWr.get()?.onFatPlanSelected(fatRfiPlan)
    }

    override fun onSaveRequested() {
        callbackWr.get()?.onSaveRequested()
    }

    override fun onDiscardChanges() {
        callbackWr.get()?.onDiscardChanges()
    }

    override fun onRefresh() {
        callbackWr.get()?.onRefresh()
    }

    override fun onClose() {
        callbackWr.get()?.onClose()
    }

    /**
     * The given list is saved as attachments of this RFI via saveFiles. The toast action gets a
     * predicate that is true only for a non-empty list, so the could-not-upload message appears
     * only when the list reaching it has entries. For example, two leftover files show the message
     * and an empty list shows nothing.
     */
    fun reportFailedUploads(successfulUploads: List<PickedFileInfo>) {
        val callable = ConditionalToastAction<List<PickedFileInfo>>(
            appComponent.dialogHost, R.string.fw_could_not_upload_some_files
        ) { fileInfos -> fileInfos.isNotEmpty() }
        // Read once here, outside the lambda, so the formatter is fixed when this method is called
        // rather than when the save runs.
        val isoDateTimeFormatter = appComponent.syncManager.isoDateTimeFormatter

        // subscribeSingle pairs the work with callable as its result handler, while the edit
        // methods below use executeSingle with no handler.
        subscriberForUi.subscribeSingle(callable) {
            RfiAttachmentRepository.saveFiles(
                successfulUploads, rfiId, projectId, currentUserId, isoDateTimeFormatter, syncClient,
                twoLevelCache, daosProvider.projectUserDao, daosProvider.attachmentDao,
                curationRepository, sheetRepository
            )
        }
    }

    override fun linkRfiToSheet(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID) {
        callbackWr.get()?.linkRfiToSheet(rfiId, sheetId, floorplanId, projectId)
    }

    override fun linkTask(taskId: UUID, projectId: UUID) {
        callbackWr.get()?.linkTask(taskId, projectId)
    }

    override fun linkRfi(rfiId: UUID, projectId: UUID) {
        callbackWr.get()?.linkRfi(rfiId, projectId)
    }

    /**
     * Only the attachment id is passed on, and it is saved against the id of toRfi.
     */
    override fun moveAttachment(attachment: Attachment, toRfi: Rfi) {
        // Runs through the same subscriber as the other edits. projectId and currentUserId come
        // from the presenter, not from toRfi.
        subscriberForUi.executeSingle {
            RfiAttachmentRepository.saveExistingAttachment(
                toRfi.id, attachment.id, projectId, currentUserId, attachmentDao, curationRepository
            )
        }
    }

    override fun removeAttachment(rfiAttachmentId: UUID) {
        // Only the id reaches the repository, along with the RFI attachment DAO, the curation
        // store and the photo repository.
        subscriberForUi.executeSingle {
            RfiAttachmentRepository.updateAttachment(
                rfiAttachmentId, currentUserId, rfiAttachmentDao, curationRepository, appComponent.photoRepository
            )
        }
    }

    override fun onAttachmentAdded(rfiAttachment: RfiAttachment) {
        callbackWr.get()?.onAttachmentAdded(rfiAttachment)
    }

    override fun onAttachmentRemoved(rfiAttachment: RfiAttachment) {
        callbackWr.get()?.onAttachmentRemoved(rfiAttachment)
    }

    /**
     * Each setter below follows one pattern: the new value, the RFI and currentUserId go to the
     * matching RfiService update, deferred inside executeSingle. No Callbacks method is called
     * afterwards.
     */
    override fun setImpact(newImpact: Rfi.Impact, rfi: Rfi) {
        subscriberForUi.executeSingle {
            RfiService.updateImpact(
                newImpact, rfi, currentUserId, curationRepositoryForRfi
            )
        }
    }

    override fun setImpactNotes(newImpactNotes: String, rfi: Rfi) {
        subscriberForUi.executeSingle {
            RfiService.updateImpactNotes(
                newImpactNotes, rfi, currentUserId, curationRepositoryForRfi
            )
        }
    }

    override fun setQuestion(newQuestion: String, rfi: Rfi) {
        subscriberForUi.executeSingle {
            RfiService.updateQuestion(
                newQuestion, rfi, currentUserId, curationRepositoryForRfi
            )
        }
    }

    override fun setSuggestion(newSuggestion: String, rfi: Rfi) {
        subscriberForUi.executeSingle {
            RfiService.updateSuggestion(
                newSuggestion, rfi, currentUserId, curationRepositoryForRfi
            )
        }
    }

    override fun setName(newName: String, rfi: Rfi) {
        subscriberForUi.executeSingle {
            RfiService.updateName(
                newName, rfi, currentUserId, curationRepositoryForRfi
            )
        }
    }

    /**
     * Unlike the other setters, this one takes a FatRfi, which RfiService.updateDueDate receives
     * in place of a plain Rfi.
     */
    override fun setDueDate(localDate: LocalDate, fatRfi: FatRfi) {
        subscriberForUi.executeSingle {
            RfiService.updateDueDate(localDate, fatRfi, currentUserId, curationRepositoryForRfi)
        }
    }
}
