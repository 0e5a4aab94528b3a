/*
 * Builds an Android View that hosts the Compose QR code screen and passes the view model's state,
 * subtitle and actions to showQrCodeScreen. State is read through the view model on each
 * composition, and every action is forwarded by method reference.
 */
package app.qrcode

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.compose.helpers.LockScreenOrientation
import app.ui.DeviceCheck
import net.cydalio.app.ui.lib.ViewFactory

class QrCodeUiComponent(val viewDelegate: QrCodeViewModel): ViewFactory {
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // LockScreenOrientation is composed only when DeviceCheck does not report the
                // device as a tablet.
                if (!DeviceCheck.isTablet(context)) {
                    LockScreenOrientation()
                }
                showQrCodeScreen(
                    handleBack = viewDelegate::onAppBarNavClicked,
                    onDismissProgressDialog = viewDelegate::dismissProgressDialog,
                    uiState = viewDelegate.uiState,
                    subtitle = viewDelegate.urlHost,
                    generateQrCode = viewDelegate::generateQrCode,
                    downloadAsPdf = viewDelegate::downloadAsPdf,
                )
            }
        }
    }
}
