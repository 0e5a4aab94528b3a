/*
 * Lays out a task filter panel with a header row, optional extra header content, caller content
 * and a reset/apply button pair. TaskFiltersContainerUi reads the sheet state from
 * LocalBottomSheetState and uses hasPartiallyExpandedState to choose a layout. Without a partially
 * expanded state, the buttons sit inline after the content. Otherwise they are drawn in an overlay
 * box whose vertical offset follows the sheet's drag offset. Sizes and positions from
 * onGloballyPositioned callbacks go into remembered int states that feed both the overlay offset
 * and the content's bottom padding, so these values are zero until a first layout pass has run.
 */
package app.tasks.filter2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.compose.helpers.dpToPx
import app.compose.helpers.pxToDp
import app.compose.helpers.stringResource
import app.compose.icons.BackIcon
import app.debuglog.DebugLog
import app.ui.buttons.PrimaryButton
import app.ui.buttons.SecondaryButton
import app.ui.compose.LocalBottomSheetState
import net.cydalio.app.R
import net.cydalio.compose.R as ComposeR

/**
 * Declared on RowScope so that weight(1f) splits the row width evenly between the two buttons;
 * only the apply button receives the enabled flag, while reset keeps its default of true.
 */
@Composable
private fun RowScope.BottomButtons(
    resetText: String,
    applyText: String,
    enabled: Boolean,
    onReset: () -> Unit,
    onApply: () -> Unit
) {
    ResetButton(
        text = resetText,
        onClick = onReset,
        modifier = Modifier.weight(1f)
    )
    ApplyButton(
        text = applyText,
        onClick = onApply,
        modifier = Modifier.weight(1f),
        enabled = enabled
    )
}

/**
 * Arguments are passed to SecondaryButton by position as text, modifier, enabled, onClick, so they
 * must stay in the order of that function's parameters.
 */
@Composable
private fun ResetButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    SecondaryButton(text, modifier, enabled, onClick)
}

/**
 * Same positional order as ResetButton, forwarded to PrimaryButton.
 */
@Composable
private fun ApplyButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    PrimaryButton(text, modifier, enabled, onClick)
}

@Composable
private fun Header(title: String, showBack: Boolean, onBack: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (showBack) {
            BackIcon(onClick = onBack)
        }
        // weight(1f) lets the title take all width left after the optional back icon and the 12dp
        // gap.
        Text(text = title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
    }

}

/**
 * Full-width column painted in the surface color with the extra-small theme shape behind whatever
 * content is given.
 */
@Composable
fun TaskFiltersCard(
    modifier: Modifier = Modifier, content: @Composable () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, ShapeDefaults.ExtraSmall),
    ) {
        content()
    }
}


/**
 * containerContent receives a Modifier that carries bottom padding when the overlay buttons are
 * shown, and a plain Modifier otherwise, so the caller should apply it to its scrollable area.
 */
@Composable
fun TaskFiltersContainerUi(
    title: String,
    onClickApply: () -> Unit,
    onClickReset: () -> Unit,
    modifier: Modifier = Modifier,
    showBack: Boolean = true,
    resetText: String = stringResource(R.string.fw_reset),
    applyText: String = stringResource(ComposeR.string.apply),
    applyEnabled: Boolean = true,
    headerContent: (@Composable ColumnScope.() -> Unit)? = null,
    containerContent: @Composable ColumnScope.(Modifier) -> Unit = { m -> }
) {
    val bottomSheetState = LocalBottomSheetState.current

    // These three states are written by layout callbacks and read during composition and
    // placement; they start at 0.
    val headerHeight = remember { mutableIntStateOf(0) }
    val headerEndY = remember { mutableIntStateOf(0) }
    val bottomActionsHeight = remember { mutableIntStateOf(0) }
    val bottomActionPadding = 12.dp
    val bottomActionPaddingPx = dpToPx(bottomActionPadding)
    // Twice the 12dp padding in pixels; for example, 24 px at density 2 gives 48.
    val bottomSheetPadding = (bottomActionPaddingPx * 2)
    val config = LocalConfiguration.current
    // Screen height converted to pixels with dpToPx so it can be compared with the pixel
    // measurements below.
    val screenHeight = dpToPx(config.screenHeightDp.dp)
    val availableHeight = remember { mutableIntStateOf(0) }

    Box(
        modifier = modifier
            .onGloballyPositioned {
                // Stores the outer Box's y position in its parent and its height. With y 200,
                // height 1000 and a screen of 2000 px, availableHeight becomes 800; coerceAtLeast
                // keeps it from going negative.
                headerEndY.intValue = it.positionInParent().y.toInt()
                headerHeight.intValue = it.size.height

                val heightToHeader = headerHeight.intValue + headerEndY.intValue

                availableHeight.intValue = (screenHeight - heightToHeader).coerceAtLeast(0)
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            Header(title, showBack, onClickApply)

            if (headerContent != null) {
                Spacer(Modifier.size(16.dp))
                headerContent.invoke(this)
            }

            Spacer(Modifier.size(16.dp))

            // Reserves room under the content for the overlay buttons. For example, 100 px of
            // buttons plus 48 px of padding converts to a 148 px bottom padding in dp.
            val scrollModifier = if (bottomSheetState.hasPartiallyExpandedState) Modifier.padding(
                bottom = (bottomActionsHeight.intValue + bottomSheetPadding).pxToDp().dp
            )
            else Modifier

            containerContent.invoke(this, scrollModifier)

            // Inline buttons are used only when the sheet cannot rest partially expanded, so the
            // overlay and the inline row never both appear.
            if (!bottomSheetState.hasPartiallyExpandedState) {
                Spacer(Modifier.size(16.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    BottomButtons(
                        resetText = resetText,
                        applyText = applyText,
                        enabled = applyEnabled,
                        onReset = onClickReset,
                        onApply = onClickApply
                    )
                }
                Spacer(Modifier.size(16.dp))
            }

        }

        // The overlay is 200dp tall with a background fill, and it is moved by an offset lambda,
        // which runs at placement time, so the sheet's drag changes its position without
        // recomposing.
        if (bottomSheetState.hasPartiallyExpandedState) {
            Box(
                modifier = Modifier.offset {
                    // Reads the sheet's current vertical offset in pixels.
                    val offset = bottomSheetState.requireOffset().toInt()
                    val heightToAvailable = offset - availableHeight.intValue
                    val paddingOffsetDynamic =
                        headerHeight.intValue - heightToAvailable - bottomActionsHeight.intValue - bottomSheetPadding
                    // Threshold that heightToAvailable is compared against. Using the numbers
                    // above (height 1000, y 200, availableHeight 800, buttons 100, padding 48): at
                    // offset 1200, heightToAvailable is 400, which is not above 600, so the
                    // dynamic value 1000−400−100−48 = 452 is used. At offset 1500, 700 exceeds
                    // 600, so the static value (1000−200)/2−100−48 = 252 is used.
                    val headerCenterTo: Int =
                        ((headerHeight.intValue + headerEndY.intValue) / 2)
                    val headerCenterFrom: Int =
                        ((headerHeight.intValue - headerEndY.intValue) / 2)
                    val headerStart = headerCenterFrom
                    val paddingOffsetStatic =
                        headerStart - bottomActionsHeight.intValue - bottomSheetPadding
                    // choose between the static and the drag-following offset
                    val paddingOffset = IntOffset(
                        x = 0,
                        y = if (heightToAvailable > headerCenterTo) paddingOffsetStatic else paddingOffsetDynamic
                    )
                    // Logs the computed offset and its inputs on every placement pass.
                    DebugLog.logAll(
                        paddingOffset, heightToAvailable, availableHeight.intValue,
                        headerHeight.intValue, headerEndY.intValue,
                        label = "offset"
                    )
                    paddingOffset
                }
                    .fillMaxWidth()
                    .height(200.dp)
                    .background(MaterialTheme.colorScheme.background)
                    .padding(top = bottomActionPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // The measured row height feeds back into both the overlay offset and
                // scrollModifier, so both shift once the buttons have been laid out.
                Row(
                    modifier = Modifier.onGloballyPositioned {
                        bottomActionsHeight.intValue = it.size.height
                    },
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    BottomButtons(
                        resetText = resetText,
                        applyText = applyText,
                        enabled = applyEnabled,
                        onReset = onClickReset,
                        onApply = onClickApply
                    )
                }
            }
        }

    }
}
