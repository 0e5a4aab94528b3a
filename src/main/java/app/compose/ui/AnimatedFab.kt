/*
 * Shows a full-width floating action button that slides down out of view while the list scrolls
 * toward later items, and slides back when the user scrolls up or reaches the end. A coroutine
 * watches the list's scroll position and flips a visibility flag. A transition turns that flag
 * into an animated vertical offset. The button is composed only while that offset differs from the
 * hidden value.
 */
package app.compose.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.compose.helpers.Dimens
import kotlinx.coroutines.flow.distinctUntilChanged

// Vertical offset of the fab when it is fully hidden
private val hiddenOffset: Dp = 100.dp

@Composable
fun AnimatedFAB(
    listState: LazyListState,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
) {
    // Starts true so the button shows before any scroll; only the scroll collector below writes it
    // after that.
    var isVisible by remember { mutableStateOf(true) }
    // The index of the first visible component on the list, updated when scrolling
    var firstIndex by remember { mutableIntStateOf(0) }
    // The offset of the first visible component on the list, updated when scrolling
    var firstOffset by remember { mutableIntStateOf(0) }

    // Changing isVisible retargets the spring from the current offset, so reversing mid-slide
    // continues smoothly instead of jumping.
    val transition = updateTransition(isVisible, label = "FAB Visibility")

    val offsetY by transition.animateDp(
        transitionSpec = { spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessLow) },
        label = "FAB y Offset",
    ) { visible ->
        if (visible) 0.dp else hiddenOffset
    }

    // Determining if we should show the FAB or not based on the current scroll position
    LaunchedEffect(listState) {
        // Emits only when index, offset or the at-end flag change. For an empty list the last
        // visible item is null and never equals -1, so atEnd is false.
        snapshotFlow {
            Triple(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset,
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1,
            )
        }.distinctUntilChanged().collect { (index, offset, atEnd) ->
            val scrolledUp = index < firstIndex || (index <= firstIndex && offset <= firstOffset)
            // Example: going from index 3, offset 40 to index 3, offset 20 counts as scrolling up
            // and shows the button. Going to index 4 hides it unless the last item is visible. An
            // unchanged position also counts as up, so the first emission at 0,0 keeps the button
            // shown.
            isVisible = scrolledUp || atEnd
            // The stored position is overwritten only after the comparison, so each emission is
            // compared with the previous one.
            firstIndex = index
            firstOffset = offset
        }
    }

    // If we are hidden then dont use up the space to display anything
    if (offsetY != hiddenOffset) {
        val shape = RoundedCornerShape(Dimens.tinySpacing)
        // Offset moves where the button is drawn without changing its measured size, so it keeps
        // its 40dp slot while sliding.
        FloatingActionButton(
            onClick = onClick,
            modifier = modifier
                .fillMaxWidth()
                .height(40.dp)
                .offset(y = offsetY)
                .padding(horizontal = Dimens.mediumSpacing)
                .wrapContentHeight(),
            shape = shape,
            containerColor = MaterialTheme.colorScheme.primary,
        ) {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
