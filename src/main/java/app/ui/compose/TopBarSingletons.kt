/*
 * Holds top bar composable lambdas as object properties, so each is created once and callers pass
 * the same instance each time.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

/**
 * Shared top bar content: empty action slots and the close, back and menu navigation icons.
 */
object TopBarSingletons {
    /**
     * The numbered slots are empty RowScope lambdas that emit nothing.
     */
    val topBarSlot1: @Composable RowScope.() -> Unit = { }
    val topBarSlot2: @Composable RowScope.() -> Unit = { }
    /**
     * Icon content descriptions come from string resources, so they follow the device locale.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, stringResource(R.string.fw_cd_close))
    }
    val topBarSlot4: @Composable RowScope.() -> Unit = { }
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, stringResource(R.string.fw_cd_back))
    }
    val topBarSlot6: @Composable RowScope.() -> Unit = { }
    /**
     * Navigation icons take no RowScope receiver, unlike the slots.
     */
    val menuIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Menu, stringResource(R.string.fw_cd_hamburger))
    }
}
