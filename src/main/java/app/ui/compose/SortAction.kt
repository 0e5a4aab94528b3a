/*
 * Two toolbar icon buttons. One shows an expand or collapse icon for a folder state, and the other
 * shows a sort icon that can be disabled. Both tint their icon with the ambient content colour at
 * the ambient content alpha unless a colour is passed.
 */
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
import com.mikepenz.google_material_typeface_library.GoogleMaterial

/**
 * Shows the expand icon when expanded is true and the collapse icon otherwise; it holds no state
 * of its own, so the caller must flip expanded inside onClick.
 */
@Composable
fun FolderCollapseExpandSortAction(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    IconButton(onClick, modifier) {
        // Read inside the button content because the drawables are built from a Context on each
        // composition.
        val context = LocalContext.current
        IconFromDrawable(
            if (expanded) IconDrawables.instance.expandIcon(context) else IconDrawables.instance.collapseIcon(
                context
            ), tint = color
        )
    }
}

/**
 * Sort button in a toolbar's action area; disabled (greyed by the IconButton) when sorting is not
 * offered.
 */
@Composable
fun SortAction(
    enableSort: Boolean = true,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    // With enableSort false, IconButton does not invoke onClick at all.
    IconButton(onClick, modifier, enabled = enableSort) {
        // The sort glyph is resolved from the GoogleMaterial icon set through IconDrawables on
        // each composition.
        IconFromDrawable(IconDrawables.iconDrawable(LocalContext.current, GoogleMaterial.Icon.gmd_sort), tint = color)
    }
}
