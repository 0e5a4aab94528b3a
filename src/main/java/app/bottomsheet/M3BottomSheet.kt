package app.bottomsheet

import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleStartEffect
import app.compose.helpers.Dimens
import app.compose.ui.LifecycleStartListener
import app.compose.ui.TopBarShapes

/**
 * App-wide [ModalBottomSheet] wrapper.
 *
 * Uses the theme's `surface` color as `containerColor` when [isSurface] is true, otherwise the
 * theme's `background` color.
 *
 * @param modifier Forwarded to [ModalBottomSheet] with status bar, display cutout and navigation
 *   bar padding applied.
 * @param isSurface If true, uses surface color, otherwise uses background.
 * @param sheetState Controls visibility + dragging state.
 * @param onStart Optional listener notified on lifecycle start and stop while the sheet is shown.
 * @param maxWidth Maximum width constraint (defaults to M3's standard max constraint).
 * @param shape Corner shape (defaults to top-shape corners).
 * @param onDismiss Invoked when the sheet requests dismissal (scrim tap, back gesture, drag
 *   below threshold).
 * @param dragHandle Drag handle composable, or null for none.
 * @param content Slot filled by the caller. Receives a callback taking a Boolean.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun M3BottomSheet(
    modifier: Modifier = Modifier,
    isSurface: Boolean = true,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onStart: LifecycleStartListener? = null,
    maxWidth: Dp = BottomSheetDefaults.SheetMaxWidth,
    shape: Shape = TopBarShapes.topShape,
    onDismiss: () -> Unit = { },
    dragHandle: (@Composable () -> Unit)? = { BottomSheetDefaults.DragHandle() },
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    content: @Composable (closeSheet: (Boolean) -> Unit) -> Unit = { },
) {
    // Only the container color changes with isSurface; tonal elevation is fixed at
    // Dimens.noSpacing, so Material 3 adds no elevation tint on top of either color.
    val containerColor =
        if (isSurface) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.background
    // The modifier gets status bar, display cutout and navigation bar padding appended after the
    // caller's own modifiers, so callers should not add the same insets again.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier.statusBarsPadding().displayCutoutPadding().navigationBarsPadding(),
        sheetState = sheetState,
        sheetMaxWidth = maxWidth,
        shape = shape,
        containerColor = containerColor,
        tonalElevation = Dimens.noSpacing,
        dragHandle = dragHandle,
        properties = properties,
        content = {
            onStart?.let { lifecycleListener ->
                LifecycleStartEffect(Lifecycle.Event.ON_START) {
                    // The listener is registered inside the sheet content, so it only runs while
                    // the sheet is composed. Its start and stop calls follow the host lifecycle,
                    // and it is also stopped when the sheet leaves composition.
                    lifecycleListener.onStart()
                    // onStopOrDispose runs both on ON_STOP and when the effect is disposed. Every
                    // onStart is therefore matched by exactly one onStop, even if the sheet is
                    // dismissed while the lifecycle is still started.
                    onStopOrDispose { lifecycleListener.onStop() }
                }
            }
            content { }
        },
    )
}
