/*
 * Renders a tree of checkable items as one scrolling lazy list, or only the caller's preview when
 * there are no items. The first list entry is a select-all row. After it, the tree is flattened
 * depth-first, so each expanded item's children follow it directly, indented by depth. Check state
 * and expansion live in the items and the caller: rows only read toggleState and expanded, and
 * report taps through onChecked, onSelectAll and toggleExpanded. Which rows appear depends on each
 * item's expanded value when the list content is built.
 */
package app.checkedlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImmutableList
import app.compose.helpers.noRippleClickable
import app.compose.helpers.pxToDp
import app.compose.helpers.stringResource
import app.compose.icons.ExpandCollapseIcon
import app.compose.ui.checkboxColors
import app.ui.components.FwHorizontalDivider as horizontalDivider
import app.ui.text.countText
import net.cydalio.compose.R

@Composable
fun CheckedExpandableList(
    selectAllState: ToggleableState,
    listItems: ImmutableList<CheckedExpandableListItem>,
    onSelectAll: () -> Unit,
    onChecked: (CheckedExpandableListItem) -> Unit,
    modifier: Modifier = Modifier,
    showPreview: @Composable () -> Unit = {}
) {
    // With an empty list only showPreview is drawn, so there is no select-all row either.
    if (listItems.isEmpty()) {
        showPreview()
    } else {
        LazyColumn(
            modifier =
                modifier
                    .fillMaxHeight()
                    .background(
                        color = MaterialTheme.colorScheme.surface,
                        shape = ShapeDefaults.ExtraSmall,
                    )
                    .padding(top = 2.dp),
        ) {
            // The select-all header is the first lazy item, with its own divider, so it scrolls
            // away with the rows rather than staying pinned.
            item {
                Column {
                    SelectAll(
                        selectAllState = selectAllState,
                        onClick = onSelectAll,
                        modifier = Modifier.padding(start = 4.dp)
                    )
                    horizontalDivider()
                }
            }
            // Top-level items start at indent 0; deeper levels come from the recursion below.
            flattenedTreeItems(listItems) { checkItem, indent ->
                ListItemUI(
                    item = checkItem,
                    indent = indent,
                    onChecked = onChecked,
                    modifier = Modifier.padding(start = 4.dp))
            }
        }
    }
}

@Composable
private fun ListItemUI(
    item: CheckedExpandableListItem,
    indent: Int,
    onChecked: (CheckedExpandableListItem) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // Holds the title's x offset in pixels inside the row, as reported after layout; remember
        // keeps it across recompositions of this row.
        val indentState = remember { mutableIntStateOf(0) }
        var indentValue by indentState
        // Each depth level adds 12 dp, so an item at indent 2 starts 24 dp in.
        val indentDp = (indent * 12).dp

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier =
                Modifier.fillMaxWidth()
                    .padding(start = indentDp, end = 16.dp)
                    .clickable { onChecked(item) }
        ) {
            TriStateCheckbox(item.toggleState.value, { onChecked(item) }, colors = checkboxColors())
            Title(
                text = item.title,
                modifier = Modifier.padding(vertical = 12.dp),
                onPositioned = { x -> indentValue = x }
            )
            // The child count and expand icon appear only for items with children; tapping this
            // group calls toggleExpanded with no ripple.
            if (item.children.isNotEmpty()) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.noRippleClickable { item.toggleExpanded() }) {
                    countText(item.children.size)
                    Spacer(modifier = Modifier.size(8.dp))
                    ExpandCollapseIcon(item.expanded.value)
                }
            }
        }
        // The divider starts where the title text begins
        horizontalDivider(modifier = Modifier.padding(start = indentDp + indentValue.pxToDp().dp))
    }
}

@Composable
private fun SelectAll(
    selectAllState: ToggleableState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.clickable { onClick() }.fillMaxWidth().padding(end = 16.dp)
    ) {
        TriStateCheckbox(selectAllState, { onClick() }, colors = checkboxColors())
        Title(text = stringResource(R.string.select_all))
    }
}

@Composable
private fun RowScope.Title(
    text: String,
    modifier: Modifier = Modifier,
    onPositioned: (Int) -> Unit = {}
) {
    Text(
        text,
        modifier =
            modifier.weight(1f).onGloballyPositioned { onPositioned(it.positionInParent().x.toInt()) },
        overflow = TextOverflow.Ellipsis,
        maxLines = 4,
        style =
            TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                lineHeight = 20.sp
            )
    )
}

/**
 * Emits one lazy item for checkItem at its depth, then adds its children only when it is expanded.
 */
private fun LazyListScope.createListItemAndRecurse(
    checkItem: CheckedExpandableListItem,
    depth: Int,
    content: @Composable LazyItemScope.(checkItem: CheckedExpandableListItem, indent: Int) -> Unit
) {
    item { content(checkItem, depth) }
    // Children are added only while depth is at most 8, so the deepest row shown is at depth 9: an
    // expanded item at depth 8 shows its children, but those never show theirs.
    if (checkItem.expanded.value && depth <= 8) {
        checkItem.children.forEach { createListItemAndRecurse(it, depth + 1, content) }
    }
}

private fun LazyListScope.flattenedTreeItems(
    listItems: ImmutableList<CheckedExpandableListItem>,
    content: @Composable LazyItemScope.(checkItem: CheckedExpandableListItem, indent: Int) -> Unit
) {
    // Roots are walked in list order and each subtree is emitted in full before the next root,
    // giving a preorder sequence of rows.
    listItems.items.forEach { createListItemAndRecurse(it, 0, content) }
}
