/*
 * Renders the plan-and-sheet selection screen in Compose, with a primary and a secondary block,
 * each holding a floorplan row and a sheet row. PlanSheetSelectionComponent builds a ComposeView
 * whose content reads its PlanSheetSelectionUiState from the CachedImages delegate through
 * rememberSaveable, and wires every click back to that delegate. PlanSheetSelection then draws the
 * scaffold, the Next action, the snackbar for SelectionMessage.Text and the loading overlay. Once
 * a snackbar closes, onSnackbarDismissed is called so the delegate can clear the message.
 */
package app.planselection

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import app.compose.helpers.SaveableValueProvider
import net.cydalio.app.ui.lib.ViewFactory
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.themeadapter.material.MdcTheme
import java.util.Locale
import net.cydalio.app.R
import net.cydalio.models.Sheet
import net.cydalio.models.lib.FloorplanInfo
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.stringResource
import app.compose.ui.LoadingOverlay
import app.compose.ui.renderSnackbarHost
import app.selranex.RoundedBorderDrawable
import app.ui.compose.AppBarBack
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.UiText
import app.ui.hyperlink.MarkupColors

/**
 * The delegate serves as both state source and click target, and the saver provider decides how
 * the state survives recreation.
 */
internal class PlanSheetSelectionComponent(
    private val planSheetSelectionViewDelegate: CachedImages,
    private val saverProvider: SaveableValueProvider,
) : ViewFactory {

    /**
     * The current delegate state is passed as an input to rememberSaveable, so a different value
     * drops the remembered one and runs the init block again. On restore, the saved state is
     * pushed back into the delegate with the message and the loading state reset to None, so an
     * old snackbar or overlay is not replayed. The state is only offered for saving once both
     * floorplans are chosen. For example, a primary floorplan alone with a null secondary is not
     * saved.
     */
    @Composable
    private fun getStateRememberSaveable(): PlanSheetSelectionUiState {
        val state = rememberSaveable(
            planSheetSelectionViewDelegate.getState(),
            saver = saverProvider.createSaver(
                key = "34jh538j916et1ms",
                restoreEffect = { restoredState: PlanSheetSelectionUiState? ->
                    restoredState?.let {
                        planSheetSelectionViewDelegate.setState(it.copy(
                            message = SelectionMessage.None,
                            loadingState = LoadingState.None,
                        ))
                    }
                },
                shouldSave = { value -> value?.primaryFloorplan != null && value?.secondaryFloorplan != null },
            ),
        ) { planSheetSelectionViewDelegate.getState() }

        return state
    }

    override fun createView(context: Context): View {
        val view = ComposeView(context)
        view.setContent {
            val state = getStateRememberSaveable()
            // Each callback is a method reference on the same delegate: the floorplan rows open
            // plan pickers, the sheet rows open sheet pickers, and snackbar dismissal maps to
            // clearMessage.
            PlanSheetSelection(
                state = state,
                onNavClick = planSheetSelectionViewDelegate::onAppBarIconTap,
                onNextClick = planSheetSelectionViewDelegate::compareSheets,
                onPrimaryFloorplanClick = planSheetSelectionViewDelegate::pickFirstPlan,
                onPrimarySheetClick = planSheetSelectionViewDelegate::pickFirstSheet,
                onSecondaryFloorplanClick = planSheetSelectionViewDelegate::pickSecondPlan,
                onSecondarySheetClick = planSheetSelectionViewDelegate::pickSecondSheet,
                onSnackbarDismissed = planSheetSelectionViewDelegate::clearMessage,
            )
        }
        return view
    }
}

/**
 * One comparison block: a coloured header, then a floorplan row and a sheet row, each clickable on
 * its own.
 */
@Composable
fun PlanSheetComparable(
    @StringRes titleRes: Int,
    @ColorRes colorRes: Int,
    floorplan: FloorplanInfo?,
    sheet: Sheet?,
    onFloorplanClick: () -> Unit,
    onSheetClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier.fillMaxWidth()) {
        SheetSectionHeader(titleRes, colorRes)
        FwFullDivider()
        // floorplan?.name.orEmpty() never yields null, so a missing floorplan shows a blank value
        // rather than the dash placeholder that a missing sheet gets.
        SheetFieldAndValue(
            fieldName = stringResource(R.string.fw_sheet_number),
            value = floorplan?.name.orEmpty(),
            onFieldClick = onFloorplanClick
        )
        FwPartialDivider()
        SheetFieldAndValue(
            fieldName = stringResource(R.string.fw_version),
            value = sheet?.description,
            onFieldClick = onSheetClick
        )
        FwFullDivider()
    }
}

@Composable
private fun SheetSectionHeader(
    @StringRes titleRes: Int,
    @ColorRes colorRes: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Draws the colour swatch from a colour resource id with no border. Its on-screen size
        // comes from the 18.dp modifier.
        IconFromDrawable(
            RoundedBorderDrawable(
                fillColor = colorRes, borderColor = 0,
                strokeWidth = 0f, width = -1, height = -1,
                cornerRadius = 0
            ),
            modifier = Modifier.size(18.dp)
        )
        // Locale.ROOT keeps the uppercasing the same whatever the device language is.
        Text(
            text = stringResource(titleRes).uppercase(Locale.ROOT),
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colors.onSecondary,
            fontSize = 16.sp,
            maxLines = 1
        )
    }
}

@Composable
fun SheetFieldAndValue(
    fieldName: String,
    value: String?,
    onFieldClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole surface-coloured row is clickable, not just the value text.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
            .clickable { onFieldClick() },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Both texts have weight 1f, so the label and the value each take half the row width.
            // A long value is cut to one line with an ellipsis.
            Text(
                modifier = Modifier.weight(1f),
                text = fieldName,
                color = MaterialTheme.colors.onSecondary,
                textAlign = TextAlign.Start,
                maxLines = 1
            )
            Text(
                modifier = Modifier.weight(1f),
                text = value ?: stringResource(R.string.fw_em_dash),
                color = if (value == null) {
                    MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
                } else {
                    MaterialTheme.colors.onSurface
                },
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun PlanSheetSelection(
    state: PlanSheetSelectionUiState,
    onNavClick: () -> Unit,
    onNextClick: () -> Unit,
    onPrimaryFloorplanClick: () -> Unit,
    onPrimarySheetClick: () -> Unit,
    onSecondaryFloorplanClick: () -> Unit,
    onSecondarySheetClick: () -> Unit,
    onSnackbarDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scaffoldState = rememberScaffoldState()
    val scrollState = rememberScrollState()

    // Next is enabled only when all four selections are non-null. With three of the four set, the
    // button stays disabled and its label uses the disabled alpha.
    val nextEnabled = listOf(
        state.primaryFloorplan,
        state.primarySheet,
        state.secondaryFloorplan,
        state.secondarySheet
    ).all { it != null }

    MdcTheme(setTextColors = true) {
        Scaffold(
            modifier = modifier,
            scaffoldState = scaffoldState,
            topBar = {
                AppBarBack(
                    navigationAction = onNavClick,
                    title = UiText.ResourceText(R.string.fw_select_sheets)
                ) {
                    TextButton(
                        onClick = onNextClick,
                        enabled = nextEnabled,
                        content = {
                            Text(
                                text = stringResource(R.string.fw_next).uppercase(Locale.ROOT),
                                color = MaterialTheme.colors.onSurface.copy(
                                    alpha = if (nextEnabled) ContentAlpha.high else ContentAlpha.disabled
                                )
                            )
                        }
                    )
                }
            },
            snackbarHost = {
                if (state.message !is SelectionMessage.Text) return@Scaffold
                renderSnackbarHost(it, color = MaterialTheme.colors.error)
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(scrollState)
            ) {
                // The primary block uses blue and the secondary block uses red, each with its own
                // floorplan and sheet callbacks.
                PlanSheetComparable(
                    R.string.fw_primary,
                    MarkupColors.blue,
                    state.primaryFloorplan,
                    state.primarySheet,
                    onPrimaryFloorplanClick,
                    onPrimarySheetClick
                )
                PlanSheetComparable(
                    R.string.fw_secondary,
                    MarkupColors.red,
                    state.secondaryFloorplan,
                    state.secondarySheet,
                    onSecondaryFloorplanClick,
                    onSecondarySheetClick
                )
            }
        }

        // Render any side effects.
        LaunchedEffect(state.message) {
            if (state.message !is SelectionMessage.None) {
                scaffoldState.snackbarHostState.showSnackbar(
                    state.message.content,
                    duration = SnackbarDuration.Short
                )
                onSnackbarDismissed.invoke()
            }
        }

        // The overlay is drawn last, on top of the scaffold, whenever the loading state is
        // anything other than None.
        if (state.loadingState is LoadingState.None) return@MdcTheme
        LoadingOverlay(text = state.loadingState.content)
    }
}
