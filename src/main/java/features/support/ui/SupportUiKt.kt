/*
 * Builds the support screen in Compose: a scaffold with a back app bar, a scrolling column of
 * tutorial, contact and app-detail sections, a demo-request dialog, snackbar messages and a
 * loading overlay. supportUi reads SupportUiState and routes every user action to SupportActions,
 * while the private section composables only assemble rows from the shared helpers section,
 * textItem and textIconItem. A message in the state is shown as a snackbar by a LaunchedEffect,
 * which then calls onResetMessage, and the snackbar colour is picked from the message's subtype.
 */
package features.support.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.stringResource
import app.compose.ui.LoadingOverlay
import app.compose.ui.renderSnackbarHost
import app.ui.compose.AppBarBack
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.ShowDemoRequestDialog
import app.ui.compose.UiText
import com.google.accompanist.themeadapter.material.MdcTheme
import net.cydalio.app.R
import net.cydalio.app.networking.DemoRequester

@Composable
internal fun supportUi(
    uiState: State<SupportUiState>,
    viewCallBack: SupportActions,
    modifier: Modifier = Modifier
) {
    // Reading uiState.value during composition subscribes this composable to the State, so a new
    // SupportUiState triggers recomposition; everything below uses this one snapshot.
    val supportUiState: SupportUiState = uiState.value
    val scaffoldState = rememberScaffoldState()
    // The navigator is handed to ShowDemoRequestDialog below as its requestDemoManager.
    val navigator  = viewCallBack.navigator

    MdcTheme(setTextColors = true) {
        Scaffold(
            scaffoldState = scaffoldState,
            modifier = modifier,
            topBar = {
                AppBarBack(
                    navigationAction = { viewCallBack.onCloseRequested() },
                    title = UiText.Resource(R.string.fw_support)
                )
            },
            snackbarHost = { snackbarHostState ->
                when (supportUiState.message) {
                    is SupportMessage.TextMessage -> {
                        // TextMessage uses the primary colour; ErrorMessage uses the error colour;
                        // any other message renders no snackbar host at all.
                        renderSnackbarHost(
                            snackbarHostState = snackbarHostState,
                            color = MaterialTheme.colors.primary)
                    }
                    is SupportMessage.ErrorMessage -> {
                        renderSnackbarHost(
                            snackbarHostState = snackbarHostState,
                            color = MaterialTheme.colors.error)
                    }
                    else -> Unit
                }
            },
            content = {
                Column (modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(it)
                    .verticalScroll(rememberScrollState())
                ) {
                    // The three sections are stacked in this order inside the scrolling column,
                    // and each click is bound straight to a SupportActions method reference.
                    tutorials(
                        onIntroClick = viewCallBack::onOpenTutorial,
                        onVideoClick = viewCallBack::onWatchTutorial
                    )

                    contactUs(
                        state = supportUiState,
                        onContact = viewCallBack::onAskQuestion,
                        onRequestDemo = viewCallBack::onRequestDemo,
                        onDiagnostics = viewCallBack::onSendReport
                    )

                    appDetails(
                        state = supportUiState,
                        onRateAppClicked = viewCallBack::onRateAppClicked
                    )
                }

                ShowDemoRequestDialog(
                    requestDemoManager = navigator,
                    requestDemoCallback = object : DemoRequester.DemoRequestCallback {
                        // Only the string resource id goes on to viewCallBack.showMessage; the
                        // colour argument is dropped here, so any colour shown comes from the
                        // snackbarHost branch above.
                        override fun showMessage(messageStringRes: Int, color: Int) {
                            viewCallBack.showMessage(messageStringRes = messageStringRes)
                        }
                    }
                )

                LaunchedEffect(key1 = supportUiState.message) {
                    // The effect restarts whenever the message changes, and a new key cancels the
                    // running coroutine. That also dismisses a snackbar still on screen without
                    // calling onResetMessage for the old message.
                    if (supportUiState.message !is SupportMessage.EmptyMessage) {

                        // showSnackbar suspends until the Short duration ends or the user
                        // dismisses it, so the lines after it wait for that.
                        scaffoldState.snackbarHostState.showSnackbar(
                            message = supportUiState.message.content,
                            duration = SnackbarDuration.Short
                        )
                        // This runs only after the snackbar is gone, so the message stays in state
                        // for as long as it is visible.
                        viewCallBack.onResetMessage()
                    }
                }

            }
        )

        // Drawn outside the Scaffold, and only while isLoading is true, with the sending-report
        // text.
        if (supportUiState.isLoading) {
            LoadingOverlay(
                text = stringResource(id = R.string.fw_sending_report)
            )
        }
    }

}

@Composable
private fun tutorials(
    onIntroClick: () -> Unit,
    onVideoClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Layout shared by every section: a header, a full divider, a surface-coloured group of rows
    // split by partial dividers, and a closing full divider.
    Column {

        section(
            title = stringResource(id = R.string.fw_tutorials)
        )

        FwFullDivider()

        // The caller's modifier is applied to this inner row group, not to the outer column with
        // the header.
        Column(
            modifier = modifier
                .background(color = MaterialTheme.colors.surface)
        ) {


            textItem(
                text = stringResource(id = R.string.fw_tutorial_intro),
                onClick = onIntroClick
            )

            FwPartialDivider()

            textItem(
                text = stringResource(id = R.string.fw_tutorial_video),
                onClick = onVideoClick
            )

        }

        FwFullDivider()
    }
}


@Composable
private fun contactUs(
    state: SupportUiState,
    onContact: () -> Unit,
    onRequestDemo: () -> Unit,
    onDiagnostics: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column {

        // Contact us section
        section(
            title = androidx.compose.ui.res.stringResource(id = R.string.fw_contact_us)
        )

        FwFullDivider()

        Column(
            modifier = modifier
                .background(color = MaterialTheme.colors.surface)
        ) {


            // Both contact rows are always shown and always clickable, because textIconItem
            // requires an onClick.
            textIconItem(
                text = stringResource(id = R.string.fw_contact_support),
                onClick = onContact,
                icon = SupportUiComposables.contactSupportIcon
            )

            FwPartialDivider()

            textIconItem(
                text = stringResource(id = R.string.fw_request_demo),
                onClick = onRequestDemo,
                icon = SupportUiComposables.requestDemoIcon
            )

            // diagnostics section
            if (state.isDiagnosticsEnabled) {

                FwPartialDivider()

                // send diagnostics option
                textItem(
                    text = stringResource(id = R.string.fw_send_diagnostic_information),
                    onClick = onDiagnostics
                )
            }

        }
        FwFullDivider()
    }
}


@Composable
private fun appDetails(
    state: SupportUiState,
    onRateAppClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column {

        section(
            title = stringResource(id = R.string.fw_app_details)
        )

        FwFullDivider()

        Column(
            modifier = modifier
                .background(color = MaterialTheme.colors.surface)
        ) {



            // The rating row brings its own trailing divider. When rating is disabled, the version
            // row is the only row and has no divider above it.
            if (state.isAppRatingEnabled) {
                // rate our app
                textIconItem(
                    text = stringResource(id = R.string.fw_rate_cydalio),
                    onClick = onRateAppClicked,
                    icon = SupportUiComposables.ratingStarsIcon
                )

                FwPartialDivider()
            }

            // app version
            textItem(
                text = stringResource(id = R.string.fw_version) + ": ${state.appVersion}"
            )
        }

        FwFullDivider()
    }
}


@Composable
private fun section(
    title: String,
    modifier: Modifier = Modifier
) {
    // Header row with a minimum 48dp height and 16dp side padding, with the title vertically
    // centred at the start.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // String.uppercase() uses the invariant locale, so the title is uppercased the same way in
        // every locale. It is cut to one line with an ellipsis.
        Text(
            text = title.uppercase(),
            style = TextStyle(
                color = MaterialTheme.colors.onSecondary,
                fontSize = 16.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}


@Composable
private fun textItem(
    text: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {

    // The clickable modifier is added only when onClick is non-null, so a null onClick gives a
    // plain row with no ripple or click semantics. It comes before padding, so the padded area is
    // tappable too.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .let { _modifier ->
                onClick?.let { safeClick ->
                    _modifier.clickable(onClick = safeClick)
                } ?: _modifier
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = MaterialTheme.colors.onSurface,
                fontSize = 16.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun textIconItem(
    text: String,
    onClick: () -> Unit,
    icon: @Composable (RowScope.() -> Unit),
    modifier: Modifier = Modifier
) {
    // Unlike textItem, this row is always clickable, and the click area again includes the
    // horizontal padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1f gives the text all the width the icon leaves free, so long text is
        // ellipsised instead of pushing the icon off the row's end.
        Text(
            modifier = Modifier.weight(weight = 1f),
            text =  text,
            style = TextStyle(
                color = MaterialTheme.colors.onSurface,
                fontSize = 16.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The icon lambda runs in RowScope, so it can use row modifiers such as weight or align.
        icon()
    }
}
