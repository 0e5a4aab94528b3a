/*
 * Keeps the photos tab's Compose-observable screen state and updates it from attachment list
 * callbacks, selection changes, permission checks and message events. Each update copies the
 * current PhotosUiState with one or two fields changed and writes it back to the mutableStateOf
 * holder that getUiState reads. Deletion runs in steps: scheduleDelete stores the photo and passes
 * undoAction to callback.openAttachment; undoAction shows a snackbar whose action calls
 * finalizeDelete, which deletes and then shares that attachment. A performance trace starts with
 * the presenter, gets a record count from showAttachments and is cancelled in onDestroy.
 */
package app.photos.ui

import adapter.AdapterItem
import adapter.castItem
import adapter.isSameViewTypeAndClass
import app.attachments2.AttachmentsPresenter
import app.attachments2.AttachmentActions as PresenterInformer
import app.compose.helpers.ImmutableList
import app.compose.ui.ActionItem
import app.compose.ui.SnackbarUiState
import app.markup2.PermissionGuard
import app.perf.PerfTrace
import app.presenter.ExtendedView
import app.ui.compose.DemoRequestController
import app.ui.compose.FeatureAction
import app.ui.compose.UuidCountMap
import attachments.AttachmentActions
import androidx.compose.runtime.mutableStateOf
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.collections.SortedStore
import net.cydalio.models.Attachment
import net.cydalio.models.lib.DemoRequestFeature
import org.joda.time.DateTime
import java.lang.ref.WeakReference
import java.util.UUID

class PhotosPresenter(
    val projectId: UUID,
    val requestDemoDialogStateManager: DemoRequestController,
    private val appComponent: AppComponent,
    private val callback: AttachmentActions,
) : ExtendedView, AttachmentsPresenter.AttachmentsView, PhotoSelectionController.Callback {

    /**
     * Held weakly so the presenter does not keep the view alive; each use goes through get() and
     * skips the call when no view is attached or it has been collected.
     */
    private var view: WeakReference<PresenterInformer>? = null
    /**
     * Set by scheduleDelete, read by showPhotoDeletedMessage and finalizeDelete, cleared by
     * resetFilter; while it is null both readers return early.
     */
    private var photoToDelete: Attachment? = null
    /**
     * Started when the presenter is built and tagged with the tab name and project id;
     * showAttachments records the item count and onDestroy cancels it.
     */
    private val loadingPerformanceTrace: PerfTrace = appComponent.eventTracker
        .startTrace("Tab_Loading_Performance")
        .putAttributes(Pair("Tab_Name", "Photos"), Pair("project_id", projectId.toString()))

    private val uiState = mutableStateOf(PhotosUiState())
    /**
     * Receives this presenter as its callback, so selection changes come back through
     * onAllFoldersCollapsedChanged and onItemsFiltered.
     */
    private val photoSelection = PhotoSelectionController(
        AttachmentsPresenter.folderKey,
        AttachmentsPresenter.photoKey,
        AttachmentsPresenter.photoSphereKey,
        AttachmentsPresenter.videoKey,
        this,
    )

    fun attachView(presenterInformer: PresenterInformer) {
        this.view = WeakReference(presenterInformer)
    }

    /**
     * Only a WeakReference to this wrapper is passed out, so this field is what keeps it reachable
     * for as long as the presenter lives.
     */
    private val undoAction = PhotoCallback { showPhotoDeletedMessage() }

    /**
     * Clears the project's stored files first, then refreshes if the sync service finds the
     * project, otherwise opens the 360 photos demo request.
     */
    fun onResume() {
        appComponent.fileStore.clearProject(projectId)
        val hasProjectAccess = appComponent.formatter.getSyncService().projectExists(
            projectId,
            appComponent.daos.projectDao,
        )

        when {
            hasProjectAccess -> callback.refresh()
            !hasProjectAccess -> requestPhotos360Demo()
        }
    }

    private fun requestPhotos360Demo() {
        requestDemoDialogStateManager.setState(
            FeatureAction.ShowFeatureInfo(DemoRequestFeature.PHOTOS_360),
        )
    }

    fun onOpenCamera() {
        callback.showEmpty()
    }

    fun onBackPressed() {
        callback.onDismiss()
    }

    /**
     * Returns false when no view is attached or the view has been collected.
     */
    fun canDeletePhoto(attachment: Attachment?) = view?.get()?.isPhotoAllowed(attachment) ?: false

    /**
     * Returns null for a null attachment and does nothing; otherwise the photo is stored only
     * after the action has been handed to the callback.
     */
    fun scheduleDelete(attachment: Attachment?) = attachment?.let {
        callback.openAttachment(it, WeakReference(undoAction))
        photoToDelete = it
    }

    /**
     * The snackbar appears even when no photo is stored; only the scheduleDeletion request depends
     * on photoToDelete.
     */
    private fun showPhotoDeletedMessage() {
        showShortMessage(
            messageString = getString(R.string.photo_deleted_message),
            action = ActionItem(getString(R.string.fw_undo)) { finalizeDelete() },
        )
        val attachment = photoToDelete ?: return
        view?.get()?.scheduleDeletion(attachment.id)
    }

    /**
     * Reads photoToDelete when the snackbar action runs, so a resetFilter before that makes it a
     * no-op.
     */
    private fun finalizeDelete() {
        val attachment = photoToDelete ?: return
        view?.get()?.deleteAttachment(attachment.id)
        callback.shareAttachment(attachment)
    }

    fun resetFilter() {
        setUiState(getUiState().copy(snackbarUiState = SnackbarUiState.NoMessage))
        photoToDelete = null
    }

    fun getUiState() = uiState.value
    private fun setUiState(uiState: PhotosUiState) {
        this.uiState.value = uiState
    }

    /**
     * Example: three photos from one day, one video from the next day and a folder item give two
     * buckets with counts 3 and 1; the folder is not counted.
     */
    override fun onFilterResult(filteredAdapterItems: List<AdapterItem<*>>) {
        // Number of photos per date bucket
        val dateIdToPhotoListMap = filteredAdapterItems
            .mapNotNull { item ->
                when {
                    // Photos, photo spheres and videos give their deviceCreatedAt; any other item
                    // maps to null and mapNotNull drops it.
                    AttachmentsPresenter.photoKey.isSameViewTypeAndClass(item) -> AttachmentsPresenter.photoKey.castItem(item).deviceCreatedAt
                    AttachmentsPresenter.photoSphereKey.isSameViewTypeAndClass(item) -> AttachmentsPresenter.photoSphereKey.castItem(item).deviceCreatedAt
                    AttachmentsPresenter.videoKey.isSameViewTypeAndClass(item) -> AttachmentsPresenter.videoKey.castItem(item).deviceCreatedAt
                    else -> null
                }
            }
            .groupingBy { callback.createUuidFromDate(it) }
            .eachCount()
        // The list keeps every filtered item, including the ones that were not counted.
        setUiState(
            getUiState().copy(
                list = ImmutableList(filteredAdapterItems),
                dateIdToPhotosCountMap = UuidCountMap(dateIdToPhotoListMap),
            ),
        )
    }

    /**
     * Uses the same derivation as the bucket keys in onFilterResult, so a date's id matches a key
     * in dateIdToPhotosCountMap.
     */
    override fun getIdForDate(datetime: DateTime): UUID = callback.createUuidFromDate(datetime)

    /**
     * Replaces any current snackbar with a duration message showing the reason.
     */
    override fun showError(reason: String) {
        setUiState(getUiState().copy(snackbarUiState = SnackbarUiState.DurationMessage(reason)))
    }

    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        setUiState(getUiState().copy(permissionToCaptureMedia = permission))
    }

    override fun showFilterName(filterName: String) {
        setUiState(getUiState().copy(toolBarSubtitle = filterName))
    }

    fun onDestroy() {
        loadingPerformanceTrace.cancel()
    }

    override fun showShortMessage(
        messageString: String,
        action: ActionItem?,
    ) {
        setUiState(
            getUiState().copy(snackbarUiState = SnackbarUiState.ActionMessage(messageString, action)),
        )
    }

    private fun getString(resId: Int): String = appComponent.resourceProvider.getString(resId)

    /**
     * With an empty list the trace gets no final metric.
     */
    override fun showAttachments(
        adapterItems: List<AdapterItem<*>>,
        sortedItems: SortedStore<Attachment>?,
        totalNumberOfActiveFolders: Int,
    ) {
        photoSelection.setAdapterItems(adapterItems, totalNumberOfActiveFolders)
        if (adapterItems.isNotEmpty()) {
            loadingPerformanceTrace.recordFinalMetric("Record_Count", adapterItems.size)
        }
    }

    fun getSelectedIds(): Set<UUID> = photoSelection.getFolderIds()

    fun clearSelection() {
        photoSelection.toggleSelectAll()
    }

    fun getDeleteConfirmationMessage(): String {
        // Null when no view is attached; null and false both choose the non-admin text.
        val isAdmin = view?.get()?.isUserAdmin()
        return when {
            isAdmin == true -> getString(R.string.fw_sure_want_to_delete_this_photo_admin)
            else -> getString(R.string.fw_sure_want_to_delete_this_photo_other)
        }
    }

    fun isSelected(id: UUID): Boolean = photoSelection.isSelected(id)

    fun toggleSelection(id: UUID) {
        photoSelection.toggleSelection(id)
    }

    fun selectIds(ids: Set<UUID>) {
        photoSelection.setCollapsedFolders(ids)
    }

    override fun onAllFoldersCollapsedChanged(areAllFoldersCollapsed: Boolean) {
        setUiState(
            getUiState().copy(areAllFoldersCollapsed = areAllFoldersCollapsed),
        )
    }

    /**
     * Replaces only the list, so dateIdToPhotosCountMap keeps the counts from the last
     * onFilterResult.
     */
    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        setUiState(getUiState().copy(list = ImmutableList(filteredAdapterItemList)))
    }

}
