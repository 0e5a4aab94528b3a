/*
 * Shows a CheckboxView in Compose: the factory builds it once with its state drawables, a reused
 * view is reset to empty, and update applies the current state on each recomposition.
 */
package app.ui.views2

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.compose.UuidCountMap
import net.cydalio.widgets.views.CheckboxView

@Composable
fun Checkbox(
    modifier: Modifier,
    state: CheckboxView.State,
    stateToDrawable: UuidCountMap<CheckboxView.State, Drawable>,
    getDefaultDrawable: () -> Drawable
) {
    AndroidView({ context: Context ->
        val drawable = getDefaultDrawable()
        CheckboxView(context).apply {
            // getDefaultDrawable runs only when a view is created.
            setStateDrawables(stateToDrawable, drawable)
        }
    }, modifier, CheckboxEmptyStateSetter::setEmptyState, update = {
        it.state = state
    })
}
