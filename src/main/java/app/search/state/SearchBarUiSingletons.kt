/*
 * Holds prebuilt composable lambdas for search bar slots: two that draw nothing, a black
 * back-arrow icon, an icon drawn from an Iconics drawable, and a button that wraps that icon.
 */
package app.search.state

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.dimenResource
import app.compose.helpers.dpToPx
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

object SearchBarUiSingletons {
    /**
     * Empty content for slots that should draw nothing.
     */
    val searchBarLambda1:  @Composable () -> Unit = {}
    val searchBarLambda2:  @Composable () -> Unit = {}
        /**
         * Back arrow icon drawn in black, with its content description read from a string
         * resource.
         */
        val searchBarLambda3:  @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack,
                stringResource(R.string.fw_cd_back),
                Modifier,
                Color.Black)
    }
        /**
         * The drawable is rebuilt from the current context on each composition, with its size
         * taken from a dimension resource converted from dp to pixels.
         */
        val searchBarLambda4:  @Composable () -> Unit = {
            IconFromDrawable(IconicsDrawable(LocalContext.current).icon(CydalioIcons.Icon.fwi_qr_code_scanner)
            .sizePx(dpToPx(dimenResource(R.dimen.fw_icon_size)))
            .respectFontBounds(true),
            tint = Color(0xFF000000)
        )
    }
    /**
     * Reuses searchBarLambda4 as the content of the button.
     */
    val searchBarLambda5: @Composable () -> Unit = { IconButton(onClick = { },
        content = searchBarLambda4) }
}
