/*
 * Backs a Compose support screen in which one MutableState of SupportUiState drives the UI, and
 * each action assigns a modified copy of it. Sending a report sets isLoading and starts the
 * uploader. The uploader's callbacks then clear loading and set a success or error message, which
 * onResetMessage clears again. Link, email and navigation actions go through the current activity
 * or host and do nothing when that is absent. Demo requests are passed to the
 * DemoRequestController as a FeatureAction.
 */
package features.support.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import java.lang.ref.WeakReference
import net.cydalio.app.R
import app.ui.base.BaseController
import app.ui.compose.DemoRequestController
import app.ui.compose.FeatureAction
import net.cydalio.app.ui.lib.DiagnosticReportUploader
import net.cydalio.app.ui.lib.ToolbarActions
import app.util.AppVersion
import app.util.EmailComposer
import app.util.UrlOpener
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.DemoRequestFeature

/**
 * Implements ReportCallback so the uploader can report results back, and SupportActions so the
 * composable UI can call into this controller.
 */
class SupportController : BaseController<SupportController.SupportHost>(SupportHost::class), DiagnosticReportUploader.ReportCallback, SupportActions {
    interface SupportHost {
        val dialogs: ToolbarActions?
        fun onBack()
        fun openTutorial()
    }

    /**
     * Exposed through SupportActions; onRequestDemo sets its state to show the request form.
     */
    override val navigator = DemoRequestController(appComponent)

    /**
     * Built lazily on the first send, so no uploader exists until onSendReport runs. The callback
     * is passed as a WeakReference, so the uploader does not keep this controller reachable.
     */
    private val sender by lazy {
        DiagnosticReportUploader(sessionUserStore, WeakReference<DiagnosticReportUploader.ReportCallback>(this), appComponent)
    }

    /**
     * Diagnostics are offered only when the config does not hide the tool and a last device user
     * exists. A null version name becomes an empty string.
     */
    private val uiState: MutableState<SupportUiState> = mutableStateOf(
        SupportUiState(
            isLoading = false,
            isDiagnosticsEnabled = !appComponent.searchIndex.getConfig().isDiagnosticToolHidden && sessionUserStore.getLastDeviceUser() != null,
            isAppRatingEnabled = appComponent.searchIndex.isAlwaysEnabled(),
            appVersion = AppVersion.getVersionName(appContext.context, null) ?: "",
            message = SupportMessage.EmptyMessage
        )
    )

    override val screenName: String
        get() = "SupportController"

    /**
     * Ends the loading started by onSendReport and replaces any pending message.
     */
    override fun onReportUploaded() {
        uiState.value = uiState.value.copy(
            isLoading = false,
            message = SupportMessage.TextMessage(getString(R.string.fw_report_successfully_sent))
        )
    }

    /**
     * Logs the failure at debug level and uses ErrorMessage so the UI can tell it apart from a
     * TextMessage.
     */
    override fun onReportFailed(throwable: Throwable) {
        Lumber.d(throwable)
        uiState.value = uiState.value.copy(
            isLoading = false,
            message = SupportMessage.ErrorMessage(getString(R.string.fw_send_diagnostics_information_failure))
        )
    }

    override fun onRateAppClicked() {
        openUrl("https://play.google.com/store/apps/details?id=net.cydalio.app", R.string.fw_install_browser_app_to_rate_cydalio)
    }

    /**
     * Replaces the message with EmptyMessage so no message stays pending.
     */
    override fun onResetMessage() {
        uiState.value = uiState.value.copy(
            message = SupportMessage.EmptyMessage
        )
    }

    /**
     * The composable reads uiState directly, so each copy assigned to uiState.value updates the
     * screen. The controller itself is passed as the action callback.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup) = ComposeView(container.context).apply {
        setContent {
            supportUi(uiState = uiState, viewCallBack = this@SupportController)
        }
    }

    /**
     * With no host or no dialogs attached, nothing happens.
     */
    override fun onCloseRequested() {
        host?.dialogs?.reset()
    }

    /**
     * Loading is set before the upload starts and is cleared only by onReportUploaded or
     * onReportFailed.
     */
    override fun onSendReport() {
        uiState.value = uiState.value.copy(isLoading = true)
        sender.start()
    }

    override fun onAskQuestion() {
        sendSupportEmail(R.string.fw_support_question)
    }

    /**
     * Opens the request form with SUPPORT as the feature it was requested from.
     */
    override fun onRequestDemo() {
        navigator.setState(FeatureAction.ShowRequestForm(DemoRequestFeature.SUPPORT))
    }

    /**
     * Resolves the resource id to text now and stores that text as a TextMessage.
     */
    override fun showMessage(messageStringRes: Int) {
        uiState.value = uiState.value.copy(
            message = SupportMessage.TextMessage(getString(messageStringRes))
        )
    }

    override fun onNavigateBack() {
        host?.onBack()
    }

    override fun onOpenTutorial() {
        host?.openTutorial()
    }

    override fun onWatchTutorial() {
        openUrl(
            "https://www.youtube.com/watch?v=nfeJCRBRdEo&index=18&list=PL6IfE9gesKFFC0lI9pIDyF7PNy6DqoAf6",
            R.string.fw_install_browser_app_for_tutorial_videos
        )
    }

    /**
     * Returns without action when no activity is attached. If no app can open the URL, UrlOpener
     * gets the resolved error text to show through toaster.
     */
    private fun openUrl(url: String, errorTextResId: Int) {
        val ctx: Activity = activity ?: return
        UrlOpener.openUrl(
            activity = ctx,
            url = url,
            toastMessageOnNoApp = getString(errorTextResId),
            toaster = toaster
        )
    }

    /**
     * Also needs an activity; the subject comes from the given resource and the body from
     * EmailComposer.buildSupportInfo for that activity.
     */
    private fun sendSupportEmail(subjectResId: Int) {
        val ctx: Activity = activity ?: return
        EmailComposer.sendSupportEmail(
            activity = ctx,
            toEmailAddressArray = arrayOf("support@vendor.example"),
            subject = getString(subjectResId),
            body = EmailComposer.buildSupportInfo(ctx),
            toaster = toaster
        )
    }

    companion object {
        fun create() = SupportController()
    }
}
