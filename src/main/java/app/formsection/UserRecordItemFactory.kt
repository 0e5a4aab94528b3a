/*
 * Builds form list items for user inputs of a record: a placeholder with no users, or one item
 * that groups a run of user values from a sorted store. Both kinds are required when the input's
 * minValues is above zero. addUserItem appends to the caller's list and returns how many grouped
 * values follow the current one.
 */
package app.formsection

import app.fields.BaseMessage
import app.fields.UserListInputViewModel
import app.listitems.RecordInputGrouper
import app.listitems.RecordInputNameJoiner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class UserRecordItemFactory {
  fun createEmptyUserRecordItem(
    record: FormSectionRecord,
    recordValueId: UUID?,
    recordInput: FormSectionRecordInput,
    requiresAttention: Boolean,
  ): BaseMessage =
    UserListInputViewModel(
      recordValueId,
      recordInput,
      emptyList(),
      record.name ?: "",
      "",
      recordInput.minValues > 0,
      requiresAttention
    )

  fun addUserItem(
    currentUser: RecordInputValue.User,
    currentUserIndex: Int,
    allInputValues: SortedStore<out RecordInputValue>,
    record: FormSectionRecord,
    recordInput: FormSectionRecordInput,
    requiresAttention: Boolean,
    items: MutableList<BaseMessage>,
  ): Int {
    // Grouping starts from the current user's index in the sorted store.
    val users = RecordInputGrouper.groupUsers(currentUser, currentUserIndex, allInputValues)
    items.add(
      UserListInputViewModel(
        currentUser.recordValueId,
        recordInput,
        users,
        record.name ?: "",
        RecordInputNameJoiner.joinUserNames(users),
        recordInput.minValues > 0,
        requiresAttention
      )
    )
    // Counts the grouped values after the current one: two grouped users return 1.
    return users.size - 1
  }
}
