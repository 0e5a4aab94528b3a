/*
 * Draws a modal bottom sheet for choosing which objects to show: a title, a segmented selector and
 * a checkable expandable list, all read from and reported back to ObjectTreeViewModel.
 * ObjectTreeUi composes the sheet only while the view model's expanded flag is true, and
 * dismissing the sheet calls collapse. The sheet content writes a shared isOpen flag: false on
 * each composition of the content, then true if the list composes EmptyState. That flag feeds
 * skipPartiallyExpanded of the sheet state. The empty state also launches an effect that expands
 * the sheet fully.
 */
package app.objecttree

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.bottomsheet.M3BottomSheet
import app.checkedlist.CheckedExpandableList
import app.compose.helpers.stringResource
import app.compose.helpers.toImmutableList
import app.ui.buttons.SingleChoiceSegmentButtons
import app.ui.text.SingleAnnotatedText

import net.cydalio.bim.R
import net.cydalio.dialog.R as DialogR

@Composable
fun ObjectTreeUi(
    viewModel: ObjectTreeViewModel,
    onClickLearnMore: () -> Unit
) {
    // Returning before any remember call means the isOpen flag and sheet state leave composition
    // when the sheet collapses, so reopening starts again from false.
    if (!viewModel.observedIsExpanded.value) {
        return
    }
    // Set to true while the empty state is shown, so the sheet skips its partially expanded state.
    val isOpen = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = isOpen.value)
    M3BottomSheet(
        dragHandle = null,
        sheetState = sheetState,
        onDismiss = viewModel::collapse
    ) {
        // Remembered so the same lambda instance is passed down on every recomposition; it only
        // writes the shared isOpen flag.
        val updateIsOpen = remember {
            { open: Boolean -> isOpen.value = open }
        }
        // Keyed on sheetState, so the suspend lambda is rebuilt whenever a different sheet state
        // is returned and always expands the current one.
        val expandBottomSheet = remember(sheetState) {
            suspend { sheetState.expand() }
        }
        ObjectTreeBottomSheetContent(
            viewModel = viewModel,
            onVisibilityChange = updateIsOpen,
            onClickLearnMore = onClickLearnMore,
            effect = expandBottomSheet
        )
    }
}

@Composable
private fun ObjectTreeBottomSheetContent(
    onVisibilityChange: (Boolean) -> Unit,
    effect: suspend () -> Unit,
    viewModel: ObjectTreeViewModel,
    onClickLearnMore: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Reset on each composition of the content; if the list composes EmptyState, that sets the
    // flag back to true later in the same pass, so the flag ends up true only while the empty
    // state is part of the content.
    onVisibilityChange(false)
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.show_object),
            style = titleTextStyle(),
        )
        Spacer(modifier = Modifier.size(8.dp))
        // A tap is reported to the view model, and the highlighted index comes back through
        // observedSelectedIndex rather than from local state.
        SingleChoiceSegmentButtons(
            viewModel.segmentTitles,
            selectedIndex = viewModel.observedSelectedIndex.value) {
                viewModel.selectIndex(it)
            }
        Spacer(modifier = Modifier.size(16.dp))
        // Check state and items both come from the view model and toggles go back to it; the
        // trailing lambda supplies EmptyState as slot content.
        CheckedExpandableList(
            viewModel.observedCheckState.value,
            viewModel.currentItems.toImmutableList(),
            viewModel::toggleCheckAll,
            viewModel::toggleItem
        ) {
            EmptyState(
                onVisibilityChange = onVisibilityChange,
                effect = effect,
                onClickLearnMore = onClickLearnMore
            )
        }
    }
}

@Composable
private fun EmptyState(
    onVisibilityChange: (Boolean) -> Unit,
    effect: suspend () -> Unit,
    onClickLearnMore: () -> Unit,
    modifier: Modifier = Modifier
) {
    onVisibilityChange(true)
    // Keyed on Unit, so the expand call runs once each time the empty state enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { effect() }
    val textStyle = TextStyle.Default
        .copy(
            fontSize = 16.sp,
            color = MaterialTheme.colorScheme.onSurface,
        )
    // The surface background is applied first, so it also covers the 2.dp top gap and the inner
    // dimension padding; only the centered texts are inset.
    Column(
        modifier =
            modifier
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = ShapeDefaults.ExtraSmall
                )
                .padding(top = 2.dp)
                .fillMaxSize()
                .padding(dimensionResource(id = DialogR.dimen.fw_empty_state_padding)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(id = R.string.bim_story_empty_state_text),
            overflow = TextOverflow.Ellipsis,
            style = textStyle,
        )
        Spacer(modifier = Modifier.size(15.dp))
        // Shares the 16.sp onSurface style with the message above; tapping its annotation calls
        // onClickLearnMore.
        SingleAnnotatedText(
            textId = R.string.bim_story_empty_state_learn_more,
            onClickAnnotation = onClickLearnMore,
            style = textStyle
        )
    }
}

/**
 * Reads its color from the current theme, so it can only be called during composition.
 */
@Composable
private fun titleTextStyle(): TextStyle =
    TextStyle.Default
        .copy(color = MaterialTheme.colorScheme.onSurface,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.Bold,
    )
