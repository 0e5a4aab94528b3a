package app.verification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

/**
 * Contents of the e-mail verification screen's buttons: the app bar's close icon and the resend
 * button's label.
 */
class VerificationButtons private constructor() {

    fun closeIcon(): @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = null)
    }

    fun resendContent(): @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.fw_email_verification_resend))
    }

    companion object {
        val instance = VerificationButtons()
    }
}
