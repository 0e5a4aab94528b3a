/*
 * Holds composable lambdas as vals of one object, so every use shares one instance; they draw a
 * select-media label and a close icon.
 */
package app.photos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R
import java.util.Locale

internal object ExistingPhotoUiSingletons {
    /**
     * Uppercasing with Locale.ROOT keeps the label's casing independent of the device locale.
     */
    val selectMediaLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.fw_select_media).uppercase(Locale.ROOT))
    }

    val closeIconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, stringResource(R.string.fw_cd_close))
    }
}
