/*
 * Draws a collapsible form section as a card: FormSectionUi stacks a header slot above a
 * CollapsableColumn that is hidden whenever isExpanded is false. FormSectionHeader is a header for
 * that slot, with an optional leading icon, a title with an optional one-line description, and a
 * trailing cluster of error icon, count and chevron. Tapping the header row only calls
 * toggleCollapsed without a ripple. The caller holds the state and must pass it back as
 * isCollapsed to the header and as the opposite isExpanded to the card.
 */
package app.forms.attachments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.MaterialTheme.typography
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.dpToPx
import app.compose.helpers.noRippleClickable
import app.compose.icons.ExpandCollapseIcon
import app.ui.components.CollapsableColumn
import app.ui.compose.IconSpec
import app.ui.text.RequirableLabel
import app.ui.text.countText
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.compose.R

@Composable
fun FormSectionHeader(
    title: String,
    isCollapsed: Boolean,
    modifier: Modifier = Modifier,
    description: String? = null,
    count: Int? = null,
    isRequired: Boolean = false,
    hasError: Boolean = false,
    icon: IconSpec? = null,
    iconContentDescription: String? = null,
    toggleCollapsed: () -> Unit,
) {
    // The context is only used to build the IconicsDrawable in the FwIcon branch.
    val context = LocalContext.current
    // The leading icon and the error icon share this size so they line up. The FwIcon branch
    // converts it to pixels because IconicsDrawable is sized in px.
    val iconSize = 20.dp
    // Padding is applied before noRippleClickable, so taps inside the 16dp side padding fall
    // outside the clickable area and do not toggle.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .noRippleClickable { toggleCollapsed() }
            .wrapContentHeight()
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null icon, or any IconSpec subtype not matched here, emits nothing, so spacedBy adds
        // no 8dp gap for it. The FwIcon image gets no content description, unlike the Vector and
        // Drawable cases.
        when (icon) {
            null -> Unit

            is IconSpec.FwIcon -> ImageFromDrawable(
                IconicsDrawable(context, icon.iicon)
                    .color(colorScheme.primary.toArgb())
                    .sizePx(dpToPx(iconSize))
                    .respectFontBounds(false),
                modifier = Modifier.size(iconSize),
            )

            is IconSpec.Vector -> Icon(
                imageVector = icon.vector,
                contentDescription = iconContentDescription,
                modifier = Modifier.size(iconSize),
                tint = colorScheme.primary,
            )

            is IconSpec.Drawable -> Icon(
                painter = painterResource(icon.drawableResId),
                contentDescription = iconContentDescription,
                tint = colorScheme.primary,
                modifier = Modifier
                    .size(iconSize)
                    .offset(x = icon.xOffset, y = icon.yOffset),
            )

            else -> Unit
        }
        // weight(1f) gives the text column all width the icon and trailing row leave. This keeps
        // the trailing cluster at the end and makes a long description ellipsize.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            RequirableLabel(
                text = title,
                required = isRequired,
                style = typography.bodyLarge,
                color = colorScheme.onSurface,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("FormSectionHeader.RequirableLabel.$title"),
            )
            // With a null description the column holds only the label, with no extra 4dp gap.
            description?.let {
                Text(
                    text = description,
                    color = colorScheme.onSurfaceVariant,
                    modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = typography.bodyMedium,
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The error icon has a null content description, so it is drawn but not given a label
            // for accessibility.
            if (hasError) {
                Icon(
                    painter = painterResource(R.drawable.fw_icon_error),
                    contentDescription = null,
                    tint = colorScheme.error,
                    modifier = Modifier
                        .size(iconSize)
                        .testTag("FormSectionHeader.Icon")
                )
            }
            // Only null hides the count; a count of 0 is still passed to countText.
            count?.let { countText(count) }
            // The chevron shows the expanded state when isCollapsed is false.
            ExpandCollapseIcon(expanded = !isCollapsed)
        }
    }
}

@Composable
fun FormSectionUi(
    isExpanded: Boolean,
    headerContent: @Composable () -> Unit,
    collapsableContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {

    Card(
        shape = ShapeDefaults.ExtraSmall,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                vertical = 8.dp,
                horizontal = 16.dp,
            ),
        colors = CardDefaults.cardColors(
            containerColor = colorScheme.surface,
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only vertical padding is added here, because FormSectionHeader already pads itself
            // 16dp horizontally.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.padding(vertical = 16.dp),
            ) {
                headerContent()
            }
            // The collapsable content stays in composition and is hidden through the hidden flag,
            // which is the inverse of isExpanded.
            CollapsableColumn(
                modifier = Modifier.fillMaxWidth(),
                hidden = !isExpanded,
            ) {
                collapsableContent()
            }
        }
    }
}
