package app.qrcode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.compose.helpers.colorResource
import app.compose.helpers.stringResource
import net.cydalio.app.R

/**
 * Holds one composable lambda for a row's content: the localized download-as-PDF label in the
 * accent color.
 */
object QrCodeSingletons {
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.fw_download_as_pdf),
            color = colorResource(net.cydalio.themes.R.color.fw_accent_color)
        )
    }
}
