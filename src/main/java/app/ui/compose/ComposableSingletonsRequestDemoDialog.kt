/*
 * Supplies one shared RowScope composable that shows the fw_request_demo string resource in white
 * 18sp text. The text is upper-cased with uppercase(), which ignores the device locale's casing
 * rules.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.compose.helpers.stringResource
import net.cydalio.app.R

@Suppress("ClassName")
internal object ComposableSingletonsRequestDemoDialog {
    /**
     * lambda-1
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.fw_request_demo).uppercase(),
            color = Color.White,
            fontSize = 18.sp
        )
    }
}
