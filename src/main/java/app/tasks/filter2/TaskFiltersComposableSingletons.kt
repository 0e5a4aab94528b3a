/*
 * Keeps fixed composable lambdas for column-scoped content in one object, so each lambda is
 * created only once: an empty body, a blue box and a red box.
 */
package app.tasks.filter2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object TaskFiltersComposableSingletons
{
    val emptyContent: @Composable ColumnScope.(Modifier) -> Unit = { modifier ->

    }
    val blueBoxContent: @Composable ColumnScope.() -> Unit = { Box(Modifier.background(Color.Blue)) }
    // This box fills the available width and is 200 dp tall.
    val redBoxContent: @Composable ColumnScope.(Modifier) -> Unit = { Box(Modifier.background(Color.Red).fillMaxWidth().height(200.dp)) }
}
