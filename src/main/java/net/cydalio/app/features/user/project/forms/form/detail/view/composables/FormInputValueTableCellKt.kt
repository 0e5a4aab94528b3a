/*
 * Renders the cells of a form table row: a delete icon button, and a value cell that wraps
 * FormInputValue in a padded Box. FormInputValueTableCell uses the message's type to pick one of
 * three renderings: a FormItem, a ValueMessage, or an editable input for anything else. It then
 * uses cellPaddingValues for the outer padding, based on the cell's index. Focus changes recolor
 * the border, scroll the cell into view and then report focus through onCellFocus. FormInputValue
 * reports its line count back through onMaxLineChage, and that count sets the vertical padding in
 * review mode.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.fields.BaseMessage
import app.fields.FieldMessage.InputMessage
import app.fields.FieldMessage.ValueMessage
import app.fields.FormItem
import evretor.FormBottomSheetDelegateProvider
import evretor.FormDataTypeUpdateHandler
import java.util.UUID
import kotlinx.coroutines.launch
import modifiers.doIf
import net.cydalio.app.R
import net.cydalio.models.FormDataType
import theme.LocalFwColors

@Composable
fun DeleteTableCell(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The 16.dp top padding is the same value cellPaddingValues puts above the value cells.
    IconButton(
        modifier = modifier.padding(top = 16.dp),
        onClick = onClick
    ) {
        Icon(
            painterResource(R.drawable.fw_ic_delete_24),
            contentDescription = null,
        )
    }
}

@Composable
fun FormInputValueTableCell(
    sectionId: UUID,
    formMessage: BaseMessage?,
    index: Int,
    lastIndex: Int,
    formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
    formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
    canEdit: Boolean,
    onDisabledInteraction: () -> Unit,
    onCellFocus: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {

    // A null message emits nothing, so the cell takes no space in the row.
    if (formMessage == null) return

    val colors = LocalFwColors.current
    val surfaceColor = MaterialTheme.colorScheme.surface
    val primaryColor = MaterialTheme.colorScheme.primary
    val errorColor = MaterialTheme.colorScheme.error
    val generalBorderColor = colors.generalBorder
    // The border color is remembered state so that focus changes can recolor it; it starts at the
    // theme's general border color.
    var borderColorValue by remember {
        val mutableStateOf = mutableStateOf(colors.generalBorder)
        mutableStateOf
    }

    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()

    // FormInputValue updates this through onMaxLineChage. It starts at 1, so review cells get
    // 16.dp of vertical padding until a larger line count is reported.
    var cellMaxLine by remember {
        val mutableIntStateOf = mutableIntStateOf(1)
        mutableIntStateOf
    }

    val renderReadOnly = formMessage is FormItem
    val renderForReview = formMessage is ValueMessage
    // Any InputMessage whose kind is not BIG_TEXT or CHECKBOX counts as bottom-sheet-only and gets
    // 0.dp start and end padding below; a BIG_TEXT input keeps 16.dp on both sides.
    val renderBottomSheetOnly = formMessage is InputMessage && !listOf(
        FormDataType.Kind.BIG_TEXT,
        FormDataType.Kind.CHECKBOX
    ).contains(formMessage.formDataType.kind)

    Box(
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .padding(cellPaddingValues(index, lastIndex, canEdit))
            .fillMaxSize()
            .doIf(!renderReadOnly && !renderForReview) {
                // A message that requires attention shows the error color regardless of the focus
                // color held in borderColorValue.
                val ext_border = if (formMessage.isRequiresAttention()) errorColor else borderColorValue
                val ext_background = surfaceColor
                background(
                    color = ext_background,
                    shape = ShapeDefaults.ExtraSmall
                )
                    .border(
                        width = 1.dp,
                        color = ext_border,
                        shape = ShapeDefaults.ExtraSmall
                    )
                    .onFocusChanged { focusState ->
                        if (!formMessage.isRequiresAttention()) {
                            borderColorValue = when {
                                focusState.hasFocus -> primaryColor
                                else -> generalBorderColor
                            }
                        }
                        // The scroll runs in a coroutine because bringIntoView suspends.
                        // onCellFocus fires only once the job completes, so on gaining focus the
                        // caller is notified after the scroll. On losing focus, nothing is
                        // launched inside the job and the callback follows at once.
                        coroutineScope.launch {
                            if (focusState.hasFocus) {
                                bringIntoViewRequester.bringIntoView()
                            }
                        }.invokeOnCompletion { onCellFocus(focusState.hasFocus) }
                    }
            }
            .doIf(renderForReview) {
                padding(
                    vertical = when {
                        // With one line the cell gets 16.dp above and below; with two or more
                        // lines it gets 6.dp.
                        cellMaxLine == 1 -> 16.dp
                        else -> 6.dp // Less padding for multiple lines
                    },
                    horizontal = 0.dp
                )
            }
            .doIf(renderReadOnly) {
                // A FormItem adds no inner padding, so only the outer padding from
                // cellPaddingValues applies.
                padding(0.dp)
            }
            .doIf(!renderForReview && !renderReadOnly) {
                padding(
                    top = 16.dp,
                    bottom = 16.dp,
                    start = if (renderBottomSheetOnly) 0.dp else 16.dp,
                    end = if (renderBottomSheetOnly) 0.dp else 16.dp
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        FormInputValue(
            sectionId = sectionId,
            formMessage = formMessage,
            formDataTypeUpdateHandler = formDataTypeUpdateHandler,
            formBottomSheetDelegateProvider = formBottomSheetDelegateProvider,
            canEdit = canEdit,
            index = index,
            lastIndex = lastIndex,
            onDisabledInteraction = onDisabledInteraction,
            onMaxLineChage = { cellMaxLine = it },
            renderReadOnly = true
        )
    }
}

// The last cell of a read-only row keeps its end padding; other cells have none at the end.
fun cellPaddingValues(currentIndex: Int, lastIndex: Int, canEdit: Boolean): PaddingValues =
    when {
        // For example, with lastIndex 3 and canEdit false, index 3 gets 16.dp on every side, while
        // index 2 gets 0.dp at the end. When canEdit is true, even index 3 gets 0.dp at the end.
        currentIndex == lastIndex && !canEdit -> PaddingValues(16.dp)
        else -> PaddingValues(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp)
    }
