/*
 * Holds two composable lambdas as single shared objects, exposed to Java as static fields. One
 * draws a back arrow tinted with the theme's primary color and labelled from fw_cd_back; the other
 * is a row lambda that draws nothing.
 */
package app.form3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

object FillableFormSingletons {
    @JvmField
    val backIconLambda: @Composable () -> Unit = { Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(
            R.string.fw_cd_back), tint = MaterialTheme.colorScheme.primary) }

    @JvmField
    val rowContentLambda: @Composable RowScope.() -> Unit = {}
}
