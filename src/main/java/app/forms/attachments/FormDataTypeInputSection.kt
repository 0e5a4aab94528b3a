/*
 * Renders one collapsible form section whose header shows the section name plus either a
 * required-count string or the description. The body lists every input through FormInputValue,
 * with dividers chosen per input. When an input gains focus, the code first scrolls that input
 * into view and only then reports the focus change to onInputFocus. The callback also receives a
 * multi-line flag derived from the input's type.
 */
package app.forms.attachments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.cydalio.app.R
import app.fields.CheckboxInputViewModel
import app.fields.AttachmentInputValueViewModel
import app.fields.FieldMessage
import app.ui.components.FwHorizontalDivider
import app.ui.compose.IconSpec
import evretor.FormBottomSheetDelegateProvider
import evretor.FormDataTypeUpdateHandler
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.FormInputValue
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.attentionBasedDivider
import net.cydalio.models.FormDataType

@Composable
public fun FormDataTypeInputSectionUi(
  content: InputList,
  isCollapsed: Boolean,
  toggleCollapsed: () -> Unit,
  formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
  formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
  onInputFocus: (isFocused: Boolean, multiLine: Boolean) -> Unit,
  onDisabledInteraction: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val description = content.description
  val inputs = content.content.inputs

  FormSectionUi(
    sectionExpanded = !isCollapsed,
    sectionHeader = {
      FormSectionHeader(
        title = content.name,
        isCollapsed = isCollapsed,
        description = when (content.isRequired) {
          // Required sections put the count in the header, so their description moves into the
          // body (see the check below). Non-required sections show the description here and never
          // repeat it in the body.
          true -> LocalContext.current.getString(R.string.fw_required_count, content.requiredCount)
          false -> description
        },
        isRequired = content.isRequired,
        icon = IconSpec.Drawable(
          drawableResId = net.cydalio.compose.R.drawable.ic_list,
          yOffset = 1.5.dp,
        ),
        toggleCollapsed = toggleCollapsed,
      )
    },
    sectionContent = {
      Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
      ) {
        // This mirrors the header choice. The description appears in the body only when the header
        // used the required count instead.
        if (content.isRequired && description != null) {
          FwHorizontalDivider()
          Text(
            text = description,
            modifier = Modifier
              .padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
          )
        }

        FwHorizontalDivider()

        inputs.forEachIndexed { index, inputMessage ->
          val scrollRequester = remember { BringIntoViewRequester() }
          // Each input position gets its own requester and scope, remembered within this loop's
          // composition.
          val coroutineScope = rememberCoroutineScope()

          // Only BIG_TEXT input messages and checkbox view models count as multi-line. Every other
          // input reports false to onInputFocus.
          val inputMessageMultiLine = when {
            inputMessage is FieldMessage.InputMessage && inputMessage.dataType.kind == FormDataType.Kind.BIG_TEXT -> true
            inputMessage is CheckboxInputViewModel -> true
            else -> false
          }

          // inputsCount receives the last index, not the size. For four inputs it gets 3, matching
          // the index range passed as position.
          FormInputValue(
            sectionId = content.id,
            inputMessage = inputMessage,
            updateHandler = formDataTypeUpdateHandler,
            bottomSheetDelegateProvider = formBottomSheetDelegateProvider,
            canEdit = content.canEdit,
            position = index,
            inputsCount = inputs.lastIndex,
            onDisabledInteraction = onDisabledInteraction,
            modifier = Modifier
              .bringIntoViewRequester(scrollRequester)
              .onFocusChanged { focusState ->
                coroutineScope
                  .launch {
                    // active input value is hidden behind (out of sync with) the keyboard, this function will bring it into view
                    if (focusState.hasFocus) {
                      // This suspends until the scroll finishes, so the completion handler below
                      // runs after the item is visible. On focus loss nothing suspends and the
                      // handler runs right away.
                      scrollRequester.bringIntoView()
                    }
                  }
                  .invokeOnCompletion { // reports the focus change once the scroll has finished
                    // invokeOnCompletion also fires if the coroutine is cancelled, so the focus
                    // report is still delivered in that case.
                    onInputFocus(focusState.hasFocus, inputMessageMultiLine)
                  }
              },
          )

          // Attachment inputs never get a trailing divider.
          if (inputMessage is AttachmentInputValueViewModel) {
            // do nothing
          } else if (index != inputs.lastIndex || inputMessage.isRequiresAttention) {
            // For three inputs, indices 0 and 1 always get a divider here. Index 2 gets one only
            // if it requires attention; otherwise it falls through to the transparent divider.
            attentionBasedDivider(inputMessage.isRequiresAttention)
          } else if (index == inputs.lastIndex) {
            // The last input that needs no attention gets an invisible divider, which keeps the
            // spacing without drawing a line.
            FwHorizontalDivider(color = Color.Transparent)
          } else {
            // do nothing
          }
        }
      }
    },
    modifier = modifier,
  )
}
