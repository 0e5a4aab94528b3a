/*
 * Holds one shared composable lambda that ignores its string argument and draws the launch
 * drawable filling all available space.
 */
package app.projectsettings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.helpers.ImageFromDrawableRes
import net.cydalio.app.R

object ProjectSettingsSingletons {

    val getLaunchImageLambda: @Composable (String) -> Unit = {
        ImageFromDrawableRes(
            resId = R.drawable.fw_launch,
            modifier = Modifier.fillMaxSize()
        )
    }
}
