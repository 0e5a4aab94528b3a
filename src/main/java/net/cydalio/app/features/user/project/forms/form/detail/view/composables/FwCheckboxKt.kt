/*
 * Draws a form checkbox with four values and moves it one step through the cycle Empty, Yes, No,
 * NotApplicable and back to Empty on each tap. FwCheckbox keeps a local copy of the state passed
 * in. A tap sets that copy to Loading and reports the next value through onStateChanged, so the
 * caller must pass in a different state to leave Loading. Other states are drawn as a tinted icon
 * from buildDrawableForState, and Empty shows only a border. A spinner appears only if Loading
 * lasts past a short delay.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import android.graphics.drawable.Drawable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.conditional
import app.compose.helpers.dpToPx
import app.compose.helpers.noRippleClickable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.delay

@Composable
fun FwCheckbox(
    color: Color,
    state: FwCheckboxState,
    onStateChanged: (FwCheckboxState) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {

    // Local copy of the shown state. It is re-created when color or the state argument changes,
    // so a new state passed in replaces it.
    var currentState by remember(color, state) { mutableStateOf(state) }
    val borderColor = MaterialTheme.colorScheme.onSurface
    // Keyed only on color, so it keeps its last value across state changes. Only the effect below
    // writes it.
    var displayProgress by remember(color) {
        mutableStateOf(false)
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .size(20.dp)
            .padding(1.dp)
            .conditional(currentState == FwCheckboxState.Empty) {
                border(
                    width = 1.25.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(2.dp)
                )
            }
            .conditional(currentState != FwCheckboxState.Loading && enabled) {
                noRippleClickable {
                    currentState = FwCheckboxState.Loading
                    // The next value is computed from the state argument, not from currentState,
                    // which was just set to Loading. For example, a tap on Yes reports No.
                    onStateChanged(state.next())
                }
            }
            .clip(RoundedCornerShape(2.dp))
            .semantics(true) {
                // Exposes the caller's state, not the local Loading copy, under a custom semantics
                // key.
                this[SemanticsPropertyKey<String>("FwCheckboxState")] = state.name
            }
            .testTag("FwCheckbox")
    ) {

        // Only show the progress indicator if loading lasts longer than 200 ms
        LaunchedEffect(key1 = currentState) {
            // The effect is keyed on currentState. If the state changes within 200 ms, this
            // coroutine is cancelled and the flag is left unchanged.
            if(currentState == FwCheckboxState.Loading) {
                delay(200)
                displayProgress = currentState == FwCheckboxState.Loading
            }
        }

        when(currentState) {
            FwCheckboxState.Loading -> {
                // Until the flag is set, the Loading box draws nothing, not even a border.
                if(displayProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier.fillMaxSize(),
                        strokeWidth = 2.dp
                    )
                }
            }
            else -> {
                ImageFromDrawable(
                    buildDrawableForState(currentState),
                    Modifier.fillMaxSize()
                )
            }
        }
    }

}

/**
 * Gives the icon tint for each state. Loading and Empty map to transparent, although
 * buildDrawableForState draws no icon for them.
 */
@Composable
private fun backgroundColorForState(state: FwCheckboxState): Color {
    return when(state) {
        FwCheckboxState.Loading -> Color.Transparent
        FwCheckboxState.Empty -> Color.Transparent
        FwCheckboxState.Yes -> MaterialTheme.colorScheme.primary
        FwCheckboxState.No -> MaterialTheme.colorScheme.error
        FwCheckboxState.NotApplicable -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

@Composable
private fun buildDrawable(
    icon: IIcon,
    color: Int
): Drawable {
    // The icon is sized to 20 dp in pixels, which matches the size set on the checkbox box.
    return IconicsDrawable(LocalContext.current, icon)
        .color(color)
        .sizePx(dpToPx(20.dp))
        .respectFontBounds(false)
}

@Composable
private fun buildDrawableForState(state: FwCheckboxState): Drawable? {
    return when(state) {
        FwCheckboxState.Loading -> null
        FwCheckboxState.Empty -> null
        FwCheckboxState.Yes -> {
            buildDrawable(
                CommunityMaterial.Icon.cmd_checkbox_marked,
                backgroundColorForState(state).toArgb()
            )
        }
        FwCheckboxState.No -> {
            buildDrawable(
                CommunityMaterial.Icon.cmd_close_box,
                backgroundColorForState(state).toArgb()
            )
        }
        FwCheckboxState.NotApplicable -> {
            buildDrawable(
                CommunityMaterial.Icon2.cmd_minus_box,
                backgroundColorForState(state).toArgb()
            )
        }
    }
}

/**
 * Gives the value a tap reports. Loading maps to itself, and NotApplicable wraps back to Empty.
 */
private fun FwCheckboxState.next(): FwCheckboxState {
    return when(this) {
        FwCheckboxState.Loading -> FwCheckboxState.Loading
        FwCheckboxState.Empty -> FwCheckboxState.Yes
        FwCheckboxState.Yes -> FwCheckboxState.No
        FwCheckboxState.No -> FwCheckboxState.NotApplicable
        FwCheckboxState.NotApplicable -> FwCheckboxState.Empty
    }
}
