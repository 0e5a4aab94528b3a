/*
 * Holds a Compose-observed MultiHyperlinkUiState and updates it when the attachment-list presenter
 * calls the view methods. Each update builds a new state with copy, so only the named fields
 * change. User actions are forwarded either to the AttachmentListener callback or, for the
 * 360-photo demo, to the DemoRequestController.
 */
package app.ui.hyperlink

import adapter.AdapterItem
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.markup2.PermissionGuard
import app.presenter.ExtendedView
import app.presenters.AttachmentListPresenter
import app.ui.callbacks.AttachmentListener
import app.ui.compose.DemoRequestController
import app.ui.compose.FeatureAction
import net.cydalio.app.core.AppComponent
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FloorplanInfo
import java.util.UUID

class RequestDemoPresenter(
    val projectId: UUID,
    val requestDemoDialogStateManager: DemoRequestController,
    private val appComponent: AppComponent,
    private val callback: AttachmentListener
) : ExtendedView, AttachmentListPresenter.AttachmentListView {

    /**
     * Backing Compose state; assigning state replaces its value, which Compose observes, and the
     * private setter keeps updates inside this class.
     */
    private val mutableState = mutableStateOf(MultiHyperlinkUiState())
    var state: MultiHyperlinkUiState
        get() {
            return mutableState.value
        }
        private set(value) {
            mutableState.value = value
        }


    private fun requestPhotos360Demo() {
        val feature = DemoRequestFeature.PHOTOS_360
        // Asks the dialog controller to show feature info for PHOTOS_360 instead of running the
        // feature.
        requestDemoDialogStateManager.setState(FeatureAction.ShowFeatureInfo(feature))
    }

    override fun isReady(): Boolean {
        return super<ExtendedView>.isReady()
    }

    override fun showFloorplanInfo(floorplanInfo: FloorplanInfo) {
        // Title and subtitle come from the floorplan's name and description; the list, permission
        // and snackbar fields are kept.
        state = state.copy(
            appBarTitle = floorplanInfo.name,
            appBarSubtitle = floorplanInfo.description
        )
    }

    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        state = state.copy(permissionToCaptureMedia = permission)
    }

    override fun initView() {
        super<ExtendedView>.initView()
    }

    override fun showError(reason: String) {
        // Errors become a DurationMessage, while showMessage produces an ActionMessage.
        state = state.copy(snackbarUiState = SnackbarUiState.DurationMessage(message = reason))
    }

    fun onClose() {
        callback.onRetry()
    }

    fun onContinue() {
        // The project's files are cleared first, regardless of the check below.
        appComponent.fileStore.clearProject(projectId)

        val hasAllPhotos = appComponent.formatter.getSyncService().projectExists(
            projectId, appComponent.daos.projectDao
        )
        // When the sync service reports the project as existing, the callback's onPermissionDenied
        // runs; otherwise the demo info dialog is shown.
        if (hasAllPhotos) {
            callback.onPermissionDenied()
        } else {
            requestPhotos360Demo()
        }
    }

    fun onClearMessage() {
        // Resets the snackbar to NoMessage.NONE so the message is not shown again on the next
        // recomposition.
        state = state.copy(snackbarUiState = SnackbarUiState.NoMessage.NONE)
    }

    fun onOpenHelp() {
        callback.onCaptureRequested()
    }

    fun onNavigateBack() {
        callback.onPickRequested()
    }

    fun showMessage(messageString: String) {
        state = state.copy(snackbarUiState = SnackbarUiState.ActionMessage(messageString))
    }

    override fun showAttachments(
        adapterItems: List<AdapterItem<*>>,
        sortedAttachments: SortedStore<DetailedAttachmentMultiHyperlink>
    ) {
        // Only the adapter items go into state, wrapped in ImmutableList.
        state = state.copy(list = ImmutableList(adapterItems))
    }
}
