package qr.scanner.ui

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.viewinterop.AndroidView
import app.compose.helpers.stringResource
import app.compose.ui.M3TopAppBarUi
import app.compose.ui.Snackbar
import app.compose.ui.SnackbarMessage
import app.compose.ui.SnackbarUiState
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import net.cydalio.compose.dialogs.ConfirmDialog
import net.cydalio.compose.dialogs.M3PromptDialog
import net.cydalio.qr.R
import net.cydalio.qr.ui.Dialog
import qrscan.isQrChar

@Composable
private fun BarcodeScannerView(
    scannerView: (Context) -> DecoratedBarcodeView,
    modifier: Modifier = Modifier
) {
    // The update block is empty, so the scanner view is built once by the factory and never
    // reconfigured on recomposition; changes to scannerView after the first composition have no
    // effect.
    AndroidView(
        factory = scannerView,
        update = {},
        modifier = modifier
            .testTag("BarcodeScannerView")
    )
}

/**
 * Creates an alert dialog with several listeners and text input.
 *
 * @param onSubmit A listener to accept the text entered.
 * @param onDismiss A listener to call when the cancel button is pressed.
 */
@Composable
private fun ManualIdInputDialog(
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The keyboard type only picks the on-screen keyboard layout. What is actually accepted is
    // decided by isValidInput and isErrorInput.
    M3PromptDialog(
        dialogName = stringResource(R.string.add_sticker_id),
        cancelText = stringResource(R.string.cancel),
        confirmationText = stringResource(R.string.confirm),
        inputMaxTextLength = 12,
        placeholder = stringResource(R.string.enter_sticker_id),
        onConfirm = { onSubmit(it) },
        onDismiss = onDismiss,
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Email
        ),
        isValidInput = { isValidInput(it.orEmpty()) },
        isErrorInput = { isErrorInput(it.orEmpty()) }
    )
}

/**
 * A UI layout with a top bar, barcode scanner view and dialogs.
 *
 * @param scannerView A view to scan barcodes.
 * @param topBarTitle A text to show top bar title with.
 * @param onBackPressed A listener to navigate back.
 * @param onSubmitManualHiltiCode A listener to call when a code is manually entered.
 * @param dialog The dialog to show.
 * @param onDialogSelected A listener that is invoked when the dialog is selected.
 * @param onDismiss A listener that is invoked when the dialog is dismissed.
 */
@Composable
fun QrScannerUi(
    scannerView: (Context) -> DecoratedBarcodeView,
    topBarTitle: String,
    onBackPressed: () -> Unit,
    onSubmitManualHiltiCode: (String) -> Unit,
    snackbarUiState: SnackbarUiState,
    isScanning: Boolean = false,
    dialog: Dialog = Dialog.None,
    onDialogSelected: (Dialog) -> Unit = {},
    onDismiss: () -> Unit = {},
    onSnackbarAction: () -> Unit = {},
) {
    // Remembered so the same host survives recomposition; a new host each time would drop a
    // snackbar that is showing.
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(
        topBar = {
            TopBar(
                onBackPressed = onBackPressed,
                title = topBarTitle,
                onItemClick = { onDialogSelected(Dialog.ManualIdInputDialog) },
                showOptionsMenu = isScanning
            )
        },
        snackbarHost = {
            Snackbar(snackbarHostState = snackbarHostState)
        },
        content = { paddingValues ->
            BarcodeScannerView(scannerView, Modifier.padding(paddingValues))
        },
    )
    // The dialog is drawn after the Scaffold so it sits above the scanner. Only one dialog shows
    // at a time, because the caller holds a single Dialog value.
    when (dialog) {
        Dialog.ManualIdInputDialog -> ManualIdInputDialog(
            onSubmit = onSubmitManualHiltiCode,
            onDismiss = onDismiss
        )

        // Both confirm dialogs close through onDismiss, so the caller must reset the dialog to
        // Dialog.None there or it stays on screen.
        Dialog.NotBelmeTiaStickerDialog -> ConfirmDialog(
            title = stringResource(R.string.not_hilti_qr_sticker),
            content = stringResource(R.string.not_hilti_qr_sticker_try_again),
            positiveAction = onDismiss,
            dismissAction = onDismiss,
            positiveButtonText = stringResource(android.R.string.ok),
        )

        Dialog.QrNotLinkedDialog -> ConfirmDialog(
            title = stringResource(R.string.hilti_qr_code_not_linked),
            content = stringResource(R.string.hilti_qr_code_not_linked_try_again),
            positiveAction = onDismiss,
            dismissAction = onDismiss,
            positiveButtonText = stringResource(android.R.string.ok),
        )

        Dialog.None -> Unit
    }

    // Shows the snackbar through the remembered host each time snackbarUiState changes;
    // onSnackbarAction runs when it goes away.
    SnackbarMessage(
        message = snackbarUiState,
        snackbarHostState = snackbarHostState,
        duration = SnackbarDuration.Short,
        onDismissed = onSnackbarAction
    )
}

@Composable
private fun TopBar(
    onBackPressed: () -> Unit,
    title: String,
    onItemClick: () -> Unit,
    showOptionsMenu: Boolean
) {
    M3TopAppBarUi(
        title = title,
        modifier = Modifier.testTag("TopBar"),
        navigationIcon = {
            IconButton(onClick = onBackPressed, content = QrScannerSingletons.backIcon())
        },
        actions = {
            if (showOptionsMenu)
                Options(onItemClick)
        }
    )
}

@Composable
private fun Options(onItemClick: () -> Unit) {
    // Local menu state; it resets to closed when Options leaves composition, e.g. when scanning
    // stops.
    var expanded by remember { mutableStateOf(false) }

    IconButton(
        onClick = { expanded = !expanded },
        modifier = Modifier.testTag("Options.IconButton"),
        content = QrScannerSingletons.moreIcon(),
    )

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false },
        modifier = Modifier.testTag("DropdownMenu"),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        DropdownMenuItem(
            text = QrScannerSingletons.dropdownText(),
            onClick = {
                expanded = false
                onItemClick.invoke()
            },
            modifier = Modifier.testTag("DropdownMenuItem")
        )
    }
}

/**
 * Accepts only exactly 12 characters, all passing isQrChar; matches the dialog's maxLength of 12,
 * so the two numbers must change together. An 11-character entry is not an error yet, just not
 * submittable.
 */
internal fun isValidInput(input: String) = input.length == 12 && !isErrorInput(input)

/**
 * True as soon as any character fails isQrChar, so the field shows an error while typing. An empty
 * string is never an error, because any on no characters is false.
 */
internal fun isErrorInput(input: String) = input.any { !isQrChar(it) }

/**
 * The fixed contents of the top bar's back and options buttons and of the menu entry, made once and
 * shared by every composition.
 */
internal object QrScannerSingletons {
    private val back: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
    private val more: @Composable () -> Unit = { Icon(Icons.Filled.MoreVert, contentDescription = null) }
    private val addStickerId: @Composable () -> Unit = { Text(stringResource(R.string.add_sticker_id)) }

    fun backIcon() = back

    fun moreIcon() = more

    fun dropdownText() = addStickerId
}
