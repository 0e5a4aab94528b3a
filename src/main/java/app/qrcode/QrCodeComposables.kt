/*
 * Builds a Compose QR code screen. showQrCodeScreen wraps a Scaffold in MdcTheme and titles the
 * top bar from the entity type. It renders the body only when uiState carries display data. The
 * body centres an instruction text, a 240x240 bitmap filled by the caller's generateQrCode
 * callback, and the label, project name and optional subtitle, with an optional PDF download
 * button pinned to the bottom. The progress dialog and snackbar messages are read from the same
 * QrCodeUiState, so the caller shows or hides them by emitting new states.
 */
package app.qrcode

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.helpers.stringResource
import app.compose.ui.SnackbarUiState
import app.compose.ui.launchSnackbarMessage
import app.compose.ui.renderSnackbarUiState
import app.ui.compose.AppBarClose
import app.ui.compose.ProgressDialog
import app.ui.compose.UiText
import com.google.accompanist.themeadapter.material.MdcTheme
import net.cydalio.app.R

@Composable
private fun showQrCode(generateQrCode: (Bitmap) -> Unit) {
    // The ARGB_8888 bitmap is remembered, so recompositions reuse the same instance instead of
    // allocating a new one. generateQrCode is expected to draw into this bitmap rather than return
    // a new one.
    val bitmap by remember { mutableStateOf(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) }
    // Keyed on Unit, so the generator runs once when this composable enters composition, not on
    // every recomposition. Leaving and re-entering composition creates a fresh bitmap and runs the
    // generator again.
    LaunchedEffect(Unit) {
        generateQrCode(bitmap)
    }
    // The Image is sized at least 240dp each way and uses ContentScale.Fit, so the 240-pixel
    // bitmap scales up without cropping.
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = androidx.compose.ui.res.stringResource(R.string.fw_qr_code_cd),
        modifier = Modifier
            .padding(horizontal = 48.dp)
            .heightIn(min = 240.dp)
            .widthIn(min = 240.dp),
        contentScale = ContentScale.Fit
    )
}

@Composable
private fun showEntityDetails(labelText: String, projectName: String, subText: String?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = labelText,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )

        Text(
            text = projectName,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
        // The subtitle line appears only for a non-null subText. An empty string still adds an
        // empty Text.
        subText?.let {
            Text(
                text = subText,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colors.onSecondary,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}

@Composable
private fun showTopBar(handleBack: () -> Unit, entityTypeString: String?) {
    AppBarClose(
        title = UiText.String(
            text = entityTypeString?.let {
                // With a null entityTypeString the title falls back to an empty string. Otherwise
                // trim strips any leading or trailing whitespace from the formatted title.
                stringResource(R.string.fw_qr_code_title_entity, entityTypeString)
            }.orEmpty().trim()
        ),
        navigationAction = handleBack
    )
}

@Composable
private fun showQrCodeScreenContent(
    subtitle: String?,
    generateQrCode: (Bitmap) -> Unit,
    downloadAsPdf: () -> Unit,
    label: String,
    projectName: String,
    isDownloadable: Boolean,
    modifier: Modifier = Modifier
) {
    // The Box ignores the incoming modifier. Scaffold content padding reaches only the Column
    // through its modifier.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Bottom space sized after the download button
        val downloadButtonHeight = ButtonDefaults.MinHeight * 2
        // The bottom padding is twice the minimum button height (36dp x 2 = 72dp with Material
        // defaults). This keeps the centred column clear of the bottom-aligned download button.
        Column(
            modifier = modifier.align(Alignment.Center).fillMaxSize().wrapContentHeight().padding(
                start = 16.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = downloadButtonHeight
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.fw_qr_code_instruction),
                modifier = Modifier.padding(48.dp),
                textAlign = TextAlign.Center,
            )

            // Drawing order within the column is instruction, QR image, then entity details.
            showQrCode(generateQrCode)
            // Passes label as labelText and projectName as projectName, so the label shows
            // in the plain top line and the project name shows in the bold line beneath it.
            showEntityDetails(label, projectName, subtitle)
        }


        // The button is omitted when the display data is not downloadable, so downloadAsPdf is
        // then unreachable from this screen.
        if (isDownloadable) {
            OutlinedButton(
                onClick = downloadAsPdf,
                modifier = Modifier.align(Alignment.BottomCenter)
                    .padding(48.dp),
                content = QrCodeSingletons.buttonContent
            )
        }
    }
}

@Composable
internal fun showQrCodeScreen(
    handleBack: () -> Unit,
    onDismissProgressDialog: () -> Unit,
    uiState: QrCodeUiState,
    subtitle: String?,
    generateQrCode: (Bitmap) -> Unit,
    downloadAsPdf: () -> Unit,
    modifier: Modifier = Modifier
) {
    val snackbarUiState = uiState.snackbarUiState
    // One remembered ScaffoldState is shared by the Scaffold and launchSnackbarMessage, so
    // launched messages appear in this scaffold's snackbar host.
    val scaffoldState = rememberScaffoldState()
    // While qrCodeDisplayData is null, the body stays empty and the top bar title is empty.
    val qrCodeDisplayData = uiState.qrCodeDisplayData
    MdcTheme(setTextColors = true) {
        Scaffold(
            scaffoldState = scaffoldState,
            modifier = modifier,
            topBar = { showTopBar(handleBack, qrCodeDisplayData?.entityTypeString) },
            snackbarHost = { snackbarHostState -> renderSnackbarUiState(snackbarUiState, snackbarHostState) },
            content = { contentPaddings ->
                qrCodeDisplayData?.run {
                    // Inside run, label and projectName are read from the display data. subtitle
                    // comes from this function's parameter.
                    showQrCodeScreenContent(
                        subtitle = subtitle,
                        generateQrCode = generateQrCode,
                        downloadAsPdf = downloadAsPdf,
                        label = this.label,
                        projectName = this.projectName,
                        isDownloadable = isDownloadable,
                        modifier = Modifier.padding(contentPaddings)
                    )
                }
            }
        )
        // The dialog stays up for as long as the state flag is true. Clicks outside it do not
        // dismiss it, and onDismissProgressDialog is handed to ProgressDialog.
        if (uiState.showProgressDialog) {
            ProgressDialog(
                message = R.string.fw_generating_pdf_please_wait,
                onDismiss = onDismissProgressDialog,
                dismissOnClickOutside = false
            )
        }

        // Only DurationMessage states launch a timed snackbar here. Any other snackbar state is
        // handled only by renderSnackbarUiState in the snackbar host.
        if (snackbarUiState is SnackbarUiState.DurationMessage) {
            launchSnackbarMessage(
                snackbarUiState,
                scaffoldState,
                snackbarUiState.duration
            )
        }
    }
}
