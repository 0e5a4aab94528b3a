package app.ui.compose

import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.compose.helpers.IconFromDrawable
import app.prefs.IconDrawables

/**
 * Icon choice is inverted from the name: expanded shows expandIcon, otherwise collapseIcon.
 */
@Composable
fun FolderCollapseExpandSortAction(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    IconButton(onClick, modifier) {
        val context = LocalContext.current
        IconFromDrawable(
            if (expanded) IconDrawables.instance.expandIcon(context) else IconDrawables.instance.collapseIcon(
                context
            ), tint = color
        )
    }
}
