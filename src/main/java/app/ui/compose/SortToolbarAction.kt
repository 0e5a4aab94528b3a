/*
 * Shows a sort icon button with a dropdown listing the given sort entries. The caller owns the
 * expanded flag, so clicks, dismissal and selection only report back through callbacks. The menu
 * opens or closes only when a new expanded value is passed in. Each entry's label colour marks
 * whether it is the current sort.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.ImmutableList
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.lib.SortEntry
import net.cydalio.app.lib.SortOption

@Composable
fun SortToolBarAction(
    sortEntries: ImmutableList<SortEntry>,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onSortSelected: (SortOption) -> Unit = {},
    onDismissRequest: () -> Unit = {},
    onButtonClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // The Box wraps both the button and the menu so the DropdownMenu is placed relative to the
    // icon button.
    Box(modifier) {
        IconButton(onClick = onButtonClick) {
            // The icon is tinted from ThemeColors for the current context, and the string resource
            // gives its content description.
            ImageFromDrawable(
                drawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_sort_by_alpha)
                    .color(ThemeColors.instance.primaryIconColor(context))
                    .actionBar()
                    .respectFontBounds(true),
                contentDescriptionId = R.string.fw_sort_by,
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest
        ) {
            // One menu item is emitted per entry, in list order, so an empty list opens an empty
            // menu; the list that map returns is not used.
            sortEntries.getItems().map {
                DropdownMenuItem(
                    onClick = {
                        onSortSelected.invoke(it.sortBy)
                    },
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Colour is the only selection marker: primary for the selected entry and
                        // onSurface for the others.
                        Text(text = it.name, color = if (it.isSelected) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.onSurface
                        })
                    }
                }
            }
        }
    }
}
