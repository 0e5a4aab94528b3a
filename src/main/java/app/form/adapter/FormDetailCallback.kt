/*
 * Gathers the listener interfaces of the form detail row adapters into one contract, so a single
 * implementer receives events from every row type, and adds hooks for field value, data type and
 * link changes.
 */
package app.form.adapter

import app.fields.FieldMessage
import app.fields.FormRecordItem
import app.fields.UserListInputViewModel
import app.cydalio.view.FieldValue
import app.thumbnails.CheckableItemAdapter
import app.thumbnails.DetailedTextAdapter
import app.thumbnails.InlineTextAdapter
import inlineedit.InlineEditPresenter
import net.cydalio.models.FormDataTypeValue
import java.util.UUID

interface FormDetailCallback : AttachmentListAdapter2.AttachmentCallback,
    ItemListAdapter2.ItemCallback, InlineEditPresenter.Callback, DetailedTextAdapter.ItemClickListener,
    AttachmentListAdapter.AttachmentCallback, NewEntryAdapter.NewEntryClickListener,
    CheckableItemAdapter.ItemSelectListener, InlineTextAdapter.InlineTextListener,
    ItemListAdapter.ItemClickListener, SignatureAdapter.SignatureCallback {
  /**
   * The new value is nullable, so implementers must treat null as a cleared field.
   */
  fun onValueChanged(
      viewModel: FieldMessage.InputMessage,
      newValue: FieldValue<*>?
  )

  /**
   * Asked by the delete-entry rows; kept apart from the signature rows' onDelete, which takes a
   * record input value id.
   */
  fun onRecordValueDeleteRequested(id: UUID)

  fun onDataTypeChanged(
      viewModel: FieldMessage.InputMessage,
      newValue: FormDataTypeValue?
  )

  /**
   * Users are keyed by Long ids, and the sets to add and to remove arrive in one call so both can
   * be applied together.
   */
  fun onUsersLinkChanged(viewModel: UserListInputViewModel, newUsersToLink: Set<Long>,
      usersToUnlink: Set<Long>
  )

  /**
   * Same split as onUsersLinkChanged, with plans keyed by UUID.
   */
  fun onPlansLinkChanged(
      viewModel: FormRecordItem,
      newPlansToLink: Set<UUID>,
      plansToUnlink: Set<UUID>
  )
}
