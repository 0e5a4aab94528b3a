/*
 * Adds Modifier extensions that apply a modifier block only when a condition holds, and that
 * attach clicks with no press indication.
 */
package app.compose.helpers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

inline fun Modifier.conditional(
    condition: Boolean,
    block: Modifier.() -> Modifier,
): Modifier = if (condition) block() else this

// Clickable without the ripple indication
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
        // composed lets remember run during composition, so the same interaction source is kept
        // across recompositions of this element.
        this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onClick() }
        )
    }
