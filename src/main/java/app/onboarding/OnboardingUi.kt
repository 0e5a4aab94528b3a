/*
 * Draws the plan onboarding screen as a stateless composable. Everything shown comes from
 * PlanOnboardingState, and every click is passed up through the callbacks, so the caller owns all
 * state changes. A Scaffold holds a top bar, a snackbar host and a scrolling, centered column. The
 * column shows an illustrated message and two fixed-size buttons. The state's two fields drive a
 * loading overlay and the snackbar.
 */
package app.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.compose.helpers.toComposeColor
import app.compose.ui.LoadingOverlay
import app.compose.ui.SnackbarUiState
import app.compose.ui.launchSnackbarMessage
import app.compose.ui.renderSnackbarHost
import app.ui.compose.AppBarClose
import app.ui.compose.EmptyStateTextWithImage
import app.ui.compose.UiText
import app.ui.compose.emptyStateTextStyle
import app.ui.viewext.ThemeColors
import com.google.accompanist.themeadapter.material.MdcTheme
import net.cydalio.app.R

@Composable
internal fun OnboardingUi(
    state: PlanOnboardingState,
    onAddPlansClick: () -> Unit,
    onUploadPlansClick: () -> Unit,
    onAddSamplePlansClick: () -> Unit,
    onSnackbarDismissed: () -> Unit
) {
    // This is remembered across recompositions so that the snackbar host and launchSnackbarMessage
    // share one SnackbarHostState.
    val scaffoldState = rememberScaffoldState()

    // setTextColors = true also copies the view theme's text colors, so the MaterialTheme.colors
    // read below follow the Android theme.
    MdcTheme(setTextColors = true) {
        // The top bar's close action forwards to onAddPlansClick, which is the only use of that
        // callback.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                AppBarClose(
                    navigationAction = { onAddPlansClick() },
                    title = UiText.ResourceText(R.string.fw_add_plans),
                    horizontalAlignment = Alignment.CenterHorizontally
                )
            },
            snackbarHost = { snackbarHostState ->
                val snackbarColor =
                    if (state.snackbarState is SnackbarUiState.DurationMessage) {
                        // A DurationMessage snackbar takes the theme's error color. Every other
                        // state, including NoMessage, falls to primary.
                        MaterialTheme.colors.error
                    } else {
                        MaterialTheme.colors.primary
                    }
                renderSnackbarHost(snackbarHostState, color = snackbarColor)
            }
        ) { padding: PaddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.surface)
                    .padding(padding)
                    .padding(top = 16.dp, bottom = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title color is read from ThemeColors through the Android context rather than
                // from MaterialTheme, then converted to a Compose Color.
                val primaryColorTextStyle: TextStyle =
                    emptyStateTextStyle().copy(color = ThemeColors.primaryColor(LocalContext.current).toComposeColor())
                // isScrollable is false because the enclosing Column already scrolls vertically.
                // The 320dp cap keeps the text wrapping on wide screens.
                EmptyStateTextWithImage(
                    imageRes = R.drawable.fw_empty_state_plans,
                    subtitleTextRes = R.string.fw_plan_onboarding_part_2,
                    modifier = Modifier
                        .widthIn(max = 320.dp)
                        .wrapContentHeight(),
                    textRes = R.string.fw_plan_onboarding_part_1,
                    textStyle = primaryColorTextStyle,
                    isScrollable = false
                )

                Spacer(Modifier.size(36.dp))

                // One shared modifier gives both buttons the same fixed size of 280 by 56 dp.
                val modifier = Modifier.size(width = 280.dp, height = 56.dp)
                Button(modifier = modifier, onClick = { onUploadPlansClick() }) {
                    Text(stringResource(R.string.fw_upload_plans))
                }
                Spacer(Modifier.size(16.dp))
                // A surface background, no elevation and a thin border in the secondary color make
                // this button read as the outlined, secondary action.
                val colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.surface
                )
                val stroke = BorderStroke(0.1.dp, MaterialTheme.colors.secondary)
                Button(elevation = null, colors = colors, onClick = { onAddSamplePlansClick() }, modifier = modifier, border = stroke) {
                    Text(stringResource(R.string.fw_add_sample_plans))
                }
            }
            // This is emitted after the Column, so it is laid over the content while
            // showLoadingDialog is true.
            if (state.showLoadingDialog) {
                LoadingOverlay()
            }
            // This runs on every recomposition with the current snackbarState. onSnackbarDismissed
            // is handed through as the dismiss callback.
            launchSnackbarMessage(state.snackbarState, scaffoldState, onDismiss = onSnackbarDismissed)
        }
    }
}
