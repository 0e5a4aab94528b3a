/*
 * Draws a full-width row of single-choice segmented buttons, one per title, highlighting the one
 * at selectedIndex and passing each tapped index to onSelect. Each segment's width weight comes
 * from computeSegmentWeight. With three or more titles, longer titles and the selected one get
 * more room; with two or fewer, segments split the row evenly.
 */
package app.ui.buttons

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImmutableList

/**
 * A null selectedIndex, or one matching no index, leaves every segment unselected, and tapping an
 * already selected segment still calls onSelect.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SingleChoiceSegmentButtons(
    titles: ImmutableList<String>,
    modifier: Modifier = Modifier,
    selectedIndex: Int? = null,
    onSelect: (Int) -> Unit = {},
) {
    // The sum is taken on first composition and kept across recompositions, because remember is
    // given no keys.
    val totalLength = remember { titles.items.sumOf { it.length } }

    // IntrinsicSize.Min makes the row as tall as its tallest label, so fillMaxHeight on each
    // segment gives all buttons the same height when one title wraps to two lines.
    SingleChoiceSegmentedButtonRow(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
    ) {
        titles.items.forEachIndexed { index, title ->
            val isSelected = selectedIndex != null && index == selectedIndex
            val selectedBg = MaterialTheme.colorScheme.primaryContainer
            val selectedContent = MaterialTheme.colorScheme.primary
            val unselectedContent = MaterialTheme.colorScheme.onSurface
            val enabledBg = MaterialTheme.colorScheme.primary
            val activeBg = MaterialTheme.colorScheme.background
            val disabledOutline = MaterialTheme.colorScheme.outline
            // A selected segment uses the primaryContainer fill with a primary border and content.
            // The others use the background fill with an outline border.
            SegmentedButton(
                selected = isSelected,
                onClick = {
                    onSelect(index)
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = index,
                    count = titles.size(),
                    baseShape = SegmentedButtonDefaults.baseShape.copy(CornerSize(4.dp)),
                ),
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(
                        weight = computeSegmentWeight(
                            totalSegments = titles.size(),
                            totalTitleLength = totalLength,
                            currentTitleLength = title.length,
                            selected = isSelected,
                        ),
                    ),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = selectedBg,
                    activeContentColor = selectedContent,
                    activeBorderColor = enabledBg,

                    inactiveContainerColor = activeBg,
                    inactiveContentColor = unselectedContent,
                    inactiveBorderColor = disabledOutline,
                ),
            ) {
                // This uses the same test as isSelected. Unselected labels are forced to normal
                // weight, while the selected label keeps the theme's labelLarge weight, so the
                // selected label stands out.
                val style = if (selectedIndex == null || index != selectedIndex) {
                    MaterialTheme.typography.labelLarge.copy(
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.25.sp
                    )
                } else {
                    MaterialTheme.typography.labelLarge.copy(
                        letterSpacing = 0.15.sp
                    )
                }

                // Labels wrap to at most two lines and then end in an ellipsis. The test tag is
                // built from the title, so two equal titles share one tag.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .testTag(tag = "SingleChoiceSegmentedButtonRow.${title}"),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = style,
                )
            }
        }
    }
}

/**
 * Weight of a segment: with more than two segments it grows with the share of the
 * segment's title in the total title length, a bit more when selected.
 */
private fun computeSegmentWeight(
    totalSegments: Int,
    totalTitleLength: Int,
    currentTitleLength: Int,
    selected: Boolean,
): Float {
    // With one or two segments, every segment gets weight 1 whatever its length or selection.
    if (totalSegments <= 2) {
        return 1f
    }

    val max = if (selected) {
        2.3f
    } else 2f
    // For example, with "Day", "Week" and "Month" the total is 12. Unselected "Week" gets 2 × 4/12
    // + 1 ≈ 1.67, and selected "Month" gets 2.3 × 5/12 + 1 ≈ 1.96.
    val top = max * (currentTitleLength.toFloat() / totalTitleLength.toFloat())
    // Adding 1 keeps every weight at least 1, so a short title still gets a usable width.
    return top + 1f
}
