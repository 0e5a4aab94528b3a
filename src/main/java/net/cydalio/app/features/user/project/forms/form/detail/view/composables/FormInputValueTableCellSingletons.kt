/*
 * Holds one shared composable lambda that draws the delete icon in the theme's error tint with no
 * content description, so every cell reuses the same instance.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import net.cydalio.compose.R

/**
 * Shared composable lambdas for the form input value table cell.
 */
object FormInputValueTableCellSingletons {
    val deleteIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
    }
}
