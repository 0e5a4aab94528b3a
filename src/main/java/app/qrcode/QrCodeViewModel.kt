/*
 * Drives the QR code screen: it draws the code into a bitmap, starts and cancels PDF export, and
 * exposes the screen state. Compose reads uiState, and every change replaces the whole state with
 * a copy. Export begins in downloadAsPdf, which gives PdfExportPoller weak references to a new
 * task and to the inner progress view. The poller reports back through that view, which toggles
 * the progress dialog or shows an error snackbar. It also hands over a cancel listener, which
 * dismissProgressDialog later calls.
 */
package app.qrcode

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.compose.ui.SnackbarUiState
import app.dialog.SimpleDialogs
import app.presenter.ExtendedView
import app.presenter.View2
import app.qr.drawQrCode
import app.sync2.PdfExportPoller
import app.sync2.QrCodeExportTask
import java.lang.ref.WeakReference
import java.net.URL
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.QrCodeAction
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.lib.ExportProgressView
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.logger.Lumber
import net.cydalio.qr.lib.viewer.QrCodeWriterEncodeException

class QrCodeViewModel(
    private val projectId: UUID,
    private val entityType: QrCodeExportEntityType,
    private val entityId: UUID,
    private val appComponent: AppComponent,
    private val activity: Activity,
    private val appBarIconManager: ToolbarActions,
    private val qrCodeDisplayData: QrCodeDisplayData?,
    private val uiTextForError: String,
    private val callback: QrCodeExportTask.QrCodeExportCallback,
): ExtendedView,
    View2 {

    /**
     * Set only through AppBarListenerImpl.setListener, so it stays null until the poller registers
     * one, and cancelling does nothing before that.
     */
    private var appBarListener: ExportProgressView.ExportCancelListener? = null
    private var exportTask: QrCodeExportTask? = null

    /**
     * Because the state is held in a MutableState, each assignment to uiState makes Compose
     * recompose the screen.
     */
    private val _uiState: MutableState<QrCodeUiState> = mutableStateOf(QrCodeUiState(qrCodeDisplayData))

    var uiState: QrCodeUiState
        get() = _uiState.value
        private set(value) { _uiState.value = value }

    /**
     * PdfExportPoller receives only a WeakReference to this listener, so this field keeps the
     * listener reachable for as long as the view model lives.
     */
    private val listener = AppBarListenerImpl()

    fun dismissProgressDialog() {
        uiState = uiState.copy(showProgressDialog = false)
        appBarListener?.onCancel()
    }

    fun downloadAsPdf() {
        // The action is tracked before the connectivity check, so attempts made offline are
        // tracked as well.
        appComponent.fileStore.trackQrAction(QrCodeAction.QrExportEntityAction(entityType))

        if (!appComponent.workQueue.isConnected()) {
            SimpleDialogs.createSimpleDialog(
                activity,
                R.string.fw_no_internet_connection,
                contentRes = R.string.fw_check_internet_connection
            ).show()
            return
        }

        val task = QrCodeExportTask(
            projectId,
            entityType,
            entityId,
            appComponent.secureStore,
            callback
        )

        PdfExportPoller.start(
            appComponent.config.mainThread(),
            WeakReference(listener),
            WeakReference(task)
        )

        // Keeps a strong reference to the task, which the poller holds only weakly.
        exportTask = task
    }

    fun generateQrCode(bitmap: Bitmap) {
        try {
            // When there is no display data, drawQrCode receives a null URI.
            bitmap.drawQrCode(qrCodeDisplayData?.uri)
        } catch (e: QrCodeWriterEncodeException) {
            // An encoding failure leaves an indefinite snackbar showing uiTextForError, and the
            // exception is only logged at debug level.
            showSnackbar(uiTextForError, SnackbarDuration.Indefinite)
            Lumber.logger.d(e)
        }
    }

    val urlHost: String?
        get() = qrCodeDisplayData?.uri?.let { URL(it).host }

    fun onAppBarNavClicked() {
        appBarIconManager.reset()
    }

    fun showSnackbar(
        text: String, duration: SnackbarDuration
    ) {
        uiState = uiState.copy(
            snackbarUiState = SnackbarUiState.DurationMessage(text, duration = duration)
        )
    }

    inner class AppBarListenerImpl: ExportProgressView {

        override fun showMessage(stringResId: Int) {

        }

        override fun show() {
            uiState = uiState.copy(showProgressDialog = true)
        }

        override fun dismiss() {
            uiState = uiState.copy(showProgressDialog = false)
        }

        override fun setListener(exportCancelListener: ExportProgressView.ExportCancelListener) {
            appBarListener = exportCancelListener
        }

        /**
         * Hides the progress dialog and sets the error message in one copy, so a single
         * recomposition shows both changes.
         */
        override fun showError() {
            uiState = uiState.copy(
                showProgressDialog = false,
                snackbarUiState = SnackbarUiState.DurationMessage(
                    callback.getString(R.string.fw_pdf_export_could_not_be_generated)
                )
            )
        }

    }

}
