/*
 * Shows the result of an email verification link from an EmailVerificationResultUiState. The
 * public entry point switches on the state's enum value and hands off to one of three private
 * composables: a loading overlay with a message, an alert dialog with one button for errors, or an
 * expired-link panel with a logo, text and a login button. User actions leave only through the
 * onDismiss and onLogin callbacks. None of these composables keeps state of its own, so each
 * recomposition rebuilds the UI from the state it is given.
 */
package net.cydalio.app.ui.controllers.verification

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.buttons.PrimaryButton
import app.compose.ui.LoadingOverlay
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.verification.EmailVerificationResultUiState.EmailConfirmationState
import net.cydalio.compose.dialogs.FwM3AlertDialog
import net.cydalio.settings.DarkModeManager

/**
 * Both callbacks are passed through unchanged: onDismiss reaches only the error dialog and onLogin
 * only the expired-link button, so neither can fire while loading.
 */
@Composable
fun EmailVerificationResultState(
    state: EmailVerificationResultUiState,
    onDismiss: () -> Unit,
    onLogin: () -> Unit,
) {
    // Because of the else branch, a new enum value compiles here without a warning and shows an
    // empty screen until it gets its own branch.
    when (state.state) {
        EmailConfirmationState.LOADING -> EmailVerificationResultLoading()
        EmailConfirmationState.ERROR -> EmailVerificationResultError(onDismiss)
        EmailConfirmationState.EXPIRED -> EmailVerificationResultLinkExpired(onLogin)
        // Other states render nothing
        else -> Unit
    }
}

@Composable
private fun EmailVerificationResultLoading() {
    // UI tests find the overlay by this tag, so renaming it breaks any lookup that uses the
    // string.
    LoadingOverlay(
        modifier = Modifier.testTag("emailVerificationResultLoadingOverlay"),
        text = stringResource(id = R.string.fw_email_verification_loading_message),
    )
}

@Composable
private fun EmailVerificationResultError(onDismiss: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both the OK button and dismissing the dialog call onDismiss, so the caller sees one
        // outcome either way. The dialog stays on screen as long as the state is ERROR, so the
        // caller must change the state to remove it.
        FwM3AlertDialog(
            content = stringResource(id = R.string.fw_email_verification_dialog_error),
            positiveButtonText = stringResource(id = R.string.fw_ok),
            modifier = Modifier.testTag("emailVerificationResultErrorDialog"),
            positiveAction = { onDismiss() },
            dismissAction = { onDismiss() },
        )
    }
}

@Composable
private fun EmailVerificationResultLinkExpired(onLogin: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 36.dp, vertical = 24.dp)
            .testTag("emailVerificationResultLinkExpiredContainer")
    ) {
        // The logo follows what DarkModeManager reports for the current context, not the Compose
        // theme, and it is checked again on each recomposition.
        val isDarkTheme = DarkModeManager.isDarkThemeActive(LocalContext.current)
        val logo = if (isDarkTheme) {
            R.drawable.cydalio_hilti_dark_stack_logo
        } else {
            R.drawable.cydalio_hilti_light_stack_logo
        }

        // A null contentDescription makes accessibility services treat the logo as decoration.
        Image(
            modifier = Modifier.testTag("emailVerificationResultLinkExpiredImage"),
            painter = painterResource(logo),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.fw_email_verification_link_expired_message),
            modifier = Modifier.testTag("emailVerificationResultLinkExpiredTitle"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Medium),
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.fw_email_verification_link_expired_cta),
            modifier = Modifier.testTag("emailVerificationResultLinkExpiredCtaMessage"),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(16.dp))

        // String.uppercase() does not depend on locale, so the label is converted the same way in
        // every language.
        PrimaryButton(
            text = stringResource(R.string.fw_log_in).uppercase(),
            onClick = { onLogin() },
            modifier = Modifier
                .width(320.dp)
                .testTag("emailVerificationResultLinkExpiredLoginButton"),
        )
    }
}
