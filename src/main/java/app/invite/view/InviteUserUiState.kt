/*
 * Immutable screen snapshot holding list items, an edit mode flag, dialog flags and counters,
 * defaulting to empty, false or zero.
 */
package app.invite.view

import adapter.AdapterItem
import app.compose.helpers.ImmutableList

data class InviteUserUiState(
    val inviteUserList: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val isInEditMode: Boolean = false,
    val showDeleteDialog: Boolean = false,
    val showProgressDialog: Boolean = false,
    val noOfSelectedContacts: Int = 0,
    val noOfInvitesToBeRemoved: Int = 0
)
