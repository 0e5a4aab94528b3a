/*
 * Composable column content for a dropdown that renders one menu item per entry of
 * getNewAttachmentActions().items(), each with an optional icon and a label resolved through
 * context. Clicking an item forwards formSectionId, input, recordId and the item's action type to
 * onAction, then passes false to expanded via updateMenuExpanded. Items without an action type are
 * shown disabled.
 */
package app.forms.attachments

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import java.util.UUID
import net.cydalio.app.features.user.project.forms.form.detail.view.FormNewAttachmentActionType
import net.cydalio.models.FormSectionRecordInput

internal class AttachmentDropdownContent(
  private val context: Context,
  private val expanded: MutableState<Boolean>,
  private val onAction: (UUID, FormSectionRecordInput, UUID, FormNewAttachmentActionType) -> Unit,
  private val formSectionId: UUID,
  private val input: FormSectionRecordInput,
  private val recordId: UUID,
) : @Composable ColumnScope.() -> Unit {
  @Composable
  override fun ColumnScope.invoke() {
    // An item is enabled only when actionType is non-null, and the same null check guards the
    // onAction call in onClick.
    getNewAttachmentActions().items().forEach { item ->
      val isEnabled = item.actionType != null
      // The resolved label also serves as the icon's content description and in the test tag; for
      // example, the label Photo gives the tag ContextMenuItem.Photo.
      DropdownMenuItem(
        text = {
          val label = item.text.asString(context)
          Row(
            modifier =
              Modifier
                .padding(
                  start = 2.dp,
                  end = 28.dp,
                )
                .testTag("ContextMenuItem.$label"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
          ) {
            // The icon is optional; when iconResId is null the row holds only the text.
            item.iconResId?.let {
              Icon(
                painter = painterResource(id = it),
                contentDescription = label,
                modifier =
                  Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 0.dp,
                  ),
                tint = MaterialTheme.colorScheme.onSurface,
              )
            }
            Text(
              text = label,
              color = MaterialTheme.colorScheme.onSurface,
              style = MaterialTheme.typography.bodyLarge,
            )
          }
        },
        onClick = {
          item.actionType?.let { onAction(formSectionId, input, recordId, it) }.also {
            // Runs through also, after the let whether or not it called onAction, so every click
            // reaches updateMenuExpanded(false).
            expanded.updateMenuExpanded(false)
          }
        },
        enabled = isEnabled,
      )
    }
  }
}
