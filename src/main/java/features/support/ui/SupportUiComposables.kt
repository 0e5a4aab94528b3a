/*
 * Supplies icon slots for support-screen rows. Each slot is a RowScope composable lambda that
 * draws filled Material icons tinted with the theme accent colour. Because they are RowScope
 * lambdas, they can be passed straight into a row's content, and the colour and description
 * strings are resolved when they compose.
 */
package features.support.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import net.cydalio.app.R
import app.compose.helpers.colorResource
import app.compose.helpers.stringResource

object SupportUiComposables {

    val contactSupportIcon: @Composable (RowScope.() -> Unit) = {
        Icon(
            Icons.Filled.Email,
            tint = colorResource(id = net.cydalio.themes.R.color.fw_accent_color),
            contentDescription = stringResource(id = R.string.fw_contact_support)
        )
    }

    /**
     * Uses the same Email glyph as contactSupportIcon; only the content description differs.
     */
    val requestDemoIcon: @Composable (RowScope.() -> Unit) = {
        Icon(
            Icons.Filled.Email,
            tint = colorResource(id = net.cydalio.themes.R.color.fw_accent_color),
            contentDescription = stringResource(id = R.string.fw_request_demo)
        )
    }

    /**
     * Draws five star icons one after another inside the calling row.
     */
    val ratingStarsIcon: @Composable (RowScope.() -> Unit) = {
        repeat(5) {
            Icon(
                Icons.Filled.Star,
                tint = colorResource(id = net.cydalio.themes.R.color.fw_accent_color),
                contentDescription = ""
            )
        }
    }
}
