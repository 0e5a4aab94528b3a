/*
 * Builds adapter list rows for user-type record inputs. Each method appends to the caller's list
 * one AdapterItemImpl keyed by the input id, wrapping a UserListInputViewModel and the ItemInfo
 * given at construction. addRecordItem makes a row with no users. addUserItems groups users around
 * the current one through RecordInputGrouper, joins their names and returns a count derived from
 * the group size.
 */
package app.forms4

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.UserListInputViewModel
import app.filter.list.AdapterItemImpl
import app.listitems.RecordInputGrouper
import app.listitems.RecordInputNameJoiner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class UserInputItemFactory(private val inputValueItemInfo: ItemInfo<UserListInputViewModel>) {

    fun addRecordItem(record: FormSectionRecord, recordValueId: UUID?, recordInput: FormSectionRecordInput,
                      requiresAttention: Boolean, adapterItems: MutableList<AdapterItem<*>>) {
        // With no users, the row needs attention for a missing value whenever any minimum is set,
        // so minValues > 0 here matches the users.size < minValues check below.
        val values = emptyList<RecordInputValue.User>()

        val item = AdapterItemImpl(
                recordInput.id,
                UserListInputViewModel(recordValueId, recordInput, values,
                        record.name ?: "", "", recordInput.minValues > 0, requiresAttention), inputValueItemInfo)
        adapterItems.add(item)
    }


    fun addUserItems(currentUser: RecordInputValue.User, currentUserIndex: Int,
                     allInputValues: SortedStore<out RecordInputValue>, record: FormSectionRecord,
                     recordInput: FormSectionRecordInput, requiresAttention: Boolean,
                     adapterItems: MutableList<AdapterItem<*>>): Int {

        val users = RecordInputGrouper.groupUsers(currentUser, currentUserIndex, allInputValues)

        val item = AdapterItemImpl(
                recordInput.id,
                UserListInputViewModel(currentUser.recordValueId, recordInput, users,
                        record.name ?: "",
                        RecordInputNameJoiner.joinUserNames(users),
                        users.size < recordInput.minValues, requiresAttention), inputValueItemInfo)
        adapterItems.add(item)
        // One less than the grouped user count: three grouped users return 2, and an empty group
        // returns -1.
        return users.size - 1
    }
}
