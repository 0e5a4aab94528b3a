/*
 * Renders a collapsible form section that holds one or more tables of record values.
 * FormTableSectionUi draws the section header and, when the section is expanded, stacks one
 * TableContentUi for each table view model in the section. It passes the section id, the section's
 * canEdit flag and the callbacks down to every table. TableContentUi builds one fixed-width column
 * for each input type and adds a delete column when editing is allowed. It then fills one row per
 * record, and edits, deletions and new-entry taps all go to the FormDataTypeUpdateHandler instead
 * of changing local state.
 */
package app.forms.attachments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.compose.helpers.doIf
import app.compose.helpers.stringResource
import app.form.FormSection2
import app.records.TableSectionContentViewModel
import app.ui.compose.IconStyleOptions
import app.ui.components.FwHorizontalDivider
import app.ui.text.RequirableLabel
import evretor.FormBottomSheetDelegateProvider
import evretor.FormDataTypeUpdateHandler
import net.cydalio.app.R
import net.cydalio.compose.R.drawable
import net.cydalio.models.FormDataType
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.NewFormValue
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.FormEmptyState
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.DeleteTableCell
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.FormInputValueTableCell
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.getCellPadding
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.attentionBasedDivider
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.horizontalScrollbar
import com.seanproctor.datatable.BasicDataTable
import com.seanproctor.datatable.DataColumn
import com.seanproctor.datatable.TableColumnWidth
import com.seanproctor.datatable.rememberDataTableState
import java.util.UUID

/**
 * Stateless wrapper: the caller owns the collapsed state and flips it through toggleCollapsed when
 * the header is clicked, and every table in the section shares the section's canEdit flag.
 */
@Composable
fun FormTableSectionUi(
    content: FormSection2.Table2,
    isCollapsed: Boolean,
    toggleCollapsed: () -> Unit,
    formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
    formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
    onDisabledInteraction: () -> Unit,
    onCellFocus: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Inverted once so the header and the body use the same expansion value.
    val isExpanded = !isCollapsed
    val listData = content.content
    // The header is always passed as not required and not needing attention, so attention shows
    // only on individual rows inside the tables.
    FormSectionUi(
        isExpanded = isExpanded,
        header = {
            FormSectionHeader(
                name = content.name,
                isExpanded = isExpanded,
                modifier = Modifier,
                description = content.description,
                isRequired = false,
                requiresAttention = false,
                iconStyle = IconStyleOptions(
                    iconRes = drawable.ic_table,
                    strokeWidth = 1.5.dp,
                ),
                onHeaderClick = toggleCollapsed,
            )
        },
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Separates the header from the first table.
                FwHorizontalDivider()
                // One table per view model, in list order; with an empty list only the divider
                // appears under the header.
                listData.forEach { data ->
                    TableContentUi(
                        sectionId = content.id,
                        tableContent = data,
                        formDataTypeUpdateHandler = formDataTypeUpdateHandler,
                        formBottomSheetDelegateProvider = formBottomSheetDelegateProvider,
                        canEdit = content.canEdit,
                        onDisabledInteraction = onDisabledInteraction,
                        onCellFocus = onCellFocus,
                    )
                }
            }
        },
        modifier = modifier,
    )
}

/**
 * Column definitions are rebuilt on every recomposition because the list is not remembered, while
 * the scroll state survives recomposition through rememberDataTableState.
 */
@Composable
fun TableContentUi(
    sectionId: UUID,
    tableContent: TableSectionContentViewModel,
    formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
    formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
    canEdit: Boolean,
    onDisabledInteraction: () -> Unit,
    onCellFocus: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered state that holds the horizontal scroll position; the scrollbar modifier below
    // reads the same state, so the bar tracks the table.
    val state = rememberDataTableState()
    val columns = mutableListOf<DataColumn>()

    // True when there are no record rows; it is checked at the end to show the empty state for
    // read-only tables.
    val isEmpty = tableContent.dataTypeInputValues.isEmpty()
    // Read once here so the scrollbar modifier below can use the theme's outline color.
    val scrollbarColor = MaterialTheme.colorScheme.outline
    tableContent.dataTypeInputs.forEachIndexed { index, data ->
        val cellAlignment = when (data.dataTypeKind) {
            // Checkbox cells are centred horizontally, and every other kind starts at the left;
            // both are aligned to the top.
            FormDataType.Kind.CHECKBOX -> Alignment.TopCenter
            else -> Alignment.TopStart
        }

        // Short-value kinds get 156dp and BIG_TEXT and DATETIME get 296dp. UNKNOWN gets 0dp, so
        // such a column takes no width. The when has no else branch, so every Kind needs its own
        // case.
        val columnWidth = when (data.dataTypeKind) {
            FormDataType.Kind.CHECKBOX -> 156.dp
            FormDataType.Kind.LONG -> 156.dp
            FormDataType.Kind.DECIMAL -> 156.dp
            FormDataType.Kind.SMALL_TEXT -> 156.dp
            FormDataType.Kind.DATE -> 156.dp
            FormDataType.Kind.BIG_TEXT -> 296.dp
            FormDataType.Kind.DATETIME -> 296.dp
            FormDataType.Kind.UNKNOWN -> 0.dp
        }
        // Without the delete column, the last column gets extra trailing space
        val buttonPadding = if (!canEdit && index == tableContent.dataTypeInputs.lastIndex) {
            // For example, a read-only table whose last column is DATE gets 156 + 16 = 172dp for
            // that column.
            16.dp
        } else {
            0.dp
        }
        // Columns are added in dataTypeInputs order, and the row loop below emits cells in the
        // same order, so each cell lands under its header.
        columns.add(
            DataColumn(
                alignment = cellAlignment,
                width = TableColumnWidth.Fixed(columnWidth + buttonPadding),
                header = {
                    val columnCellPadding = getCellPadding(
                        currentIndex = index,
                        lastIndex = tableContent.dataTypeInputs.lastIndex,
                        canEdit = canEdit,
                    )
                    Box(
                        modifier = Modifier.heightIn(min = 74.dp),
                        contentAlignment = Alignment.BottomCenter,
                    ) {
                        // The label is marked required when the input has minimum values and wraps
                        // to at most two lines. It sits at the bottom of a box at least 74dp tall,
                        // so headers of different lengths share a bottom edge.
                        RequirableLabel(
                            labelText = data.dataTypeName,
                            isRequired = data.hasMinValues,
                            modifier = Modifier.padding(columnCellPadding),
                            maxLines = 2,
                        )
                    }
                },
            ),
        )
    }
    // Adds a header-less 72dp column for each row's delete button. It must come after the input
    // columns because the delete cell is the last cell in every row.
    if (canEdit) {
        columns.add(
            DataColumn(
                alignment = Alignment.TopCenter,
                width = TableColumnWidth.Fixed(72.dp),
                header = {},
            ),
        )
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier,
    ) {
        // The horizontal scrollbar is attached only when rows exist, and it uses the table's own
        // horizontal scroll state.
        val tableScroll = Modifier
            .fillMaxWidth()
            .doIf(tableContent.dataTypeInputValues.isNotEmpty()) {
                horizontalScrollbar(
                    state = state.horizontalScrollState,
                    color = scrollbarColor,
                )
            }

        // Rows are built from dataTypeInputValues, where each entry pairs a record with its values
        // keyed by input.
        BasicDataTable(
            columns = columns,
            modifier = tableScroll,
            state = state,
            separator = {
                if (tableContent.dataTypeInputValues.isNotEmpty()) {
                    // Row separators are drawn only when there is at least one row.
                    FwHorizontalDivider()
                }
            },
            contentPadding = PaddingValues(0.dp),
            rowBackgroundColor = {
                if (tableContent.dataTypeInputValues[it].first.isRequiresAttention) {
                    // The row index maps straight into dataTypeInputValues, and a record flagged
                    // as needing attention tints its whole row with the error container color.
                    MaterialTheme.colorScheme.errorContainer
                } else {
                    Color.Transparent
                }
            },
            content = {
                val lastIndex = tableContent.dataTypeInputValues.lastIndex
                tableContent.dataTypeInputValues.forEachIndexed { index, (record, value) ->
                    row {
                        // Cells are emitted in column order, and each value is looked up by the
                        // input's recordInputId.
                        tableContent.dataTypeInputs.forEachIndexed { valIndex, data ->
                            val inputValue = value[data.recordInputId]
                            cell {
                                // inputIndex and lastIndex let the cell choose its padding the
                                // same way the header does, and only the last row gets an extra
                                // 10dp of bottom padding.
                                FormInputValueTableCell(
                                    sectionId = sectionId,
                                    inputValue = inputValue,
                                    inputIndex = valIndex,
                                    lastIndex = tableContent.dataTypeInputs.lastIndex,
                                    formDataTypeUpdateHandler = formDataTypeUpdateHandler,
                                    formBottomSheetDelegateProvider = formBottomSheetDelegateProvider,
                                    canEdit = canEdit,
                                    onDisabledInteraction = onDisabledInteraction,
                                    onCellFocus = onCellFocus,
                                    modifier = Modifier.doIf(index == lastIndex) {
                                        padding(bottom = 10.dp)
                                    },
                                )
                            }
                        }
                        // This cell matches the extra delete column; a tap asks the handler to
                        // delete this record by its recordValueId.
                        if (canEdit) {
                            cell {
                                DeleteTableCell(
                                    onClick = {
                                        formDataTypeUpdateHandler
                                            .onFormRecordValueDelete(
                                                record.recordValueId,
                                            )
                                    },
                                )
                            }
                        }
                    }
                }
            },
        )
        // Editable tables end with an add-entry row only when a new-value model exists, and its
        // divider reflects whether that model requires attention.
        if (canEdit) {
            val newValueViewModel = tableContent.newValueViewModel
            if (newValueViewModel != null) {
                attentionBasedDivider(
                    newValueViewModel.isRequiresAttention,
                )
                // The whole full-width row is clickable, and the 16dp vertical padding is applied
                // after clickable so it falls inside the touch area.
                NewFormValue(
                    newEntryText = stringResource(R.string.fw_add_entry),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap hands the new-value model to the handler, which creates the
                            // record.
                            formDataTypeUpdateHandler
                                .onFormRecordValueCreate(
                                    newValueViewModel,
                                )
                        }
                        .padding(vertical = 16.dp),
                )
            }
        } else if (isEmpty) {
            // Shown only for read-only tables with no rows: a divider followed by a "no entries"
            // message. Editable empty tables show the add-entry row instead.
            FwHorizontalDivider()
            FormEmptyState(
                text = stringResource(R.string.fw_no_entries),
                modifier = Modifier
                    .padding(vertical = 16.dp),
            )
        }
    }
}
