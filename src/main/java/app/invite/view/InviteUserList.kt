/*
 * Renders the invite-by-email screen from an InviteUserUiState and hands every user action to the
 * caller through callbacks, so the caller owns all state changes. The top bar depends on
 * isInEditMode: edit mode shows a selected-count title with manage-access and delete actions, and
 * normal mode shows send and an overflow menu. The only local state is whether that overflow menu
 * is open. Dialogs are chosen in the list's trailing content, and at most one is shown at a time.
 */
package app.invite.view

import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.colorBlue3
import app.compose.helpers.stringResource
import app.invite.user.Contact
import app.invite.user.InviteUserListItem
import app.ui.compose.AppBarBack
import app.ui.compose.AppBarClose
import app.ui.compose.ConfirmDialog
import app.ui.compose.FwList
import app.ui.compose.ProgressDialog
import app.ui.compose.UiText
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

@Composable
fun InviteUserList(
    state: InviteUserUiState,
    modifier: Modifier = Modifier,
    onFabClick: () -> Unit = {},
    onDeleteMenuClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    onSendClick: () -> Unit = {},
    onManageAccessClick: () -> Unit = {},
    onDeleteInvitationClick: () -> Unit = {},
    onDeleteConfirmed: () -> Unit = {},
    onDeleteDismissed: () -> Unit = {},
    onItemClick: (Contact) -> Unit = {},
    onItemLongClick: (Contact) -> Unit = {}
) {
    // Open/closed state of the overflow menu is kept here rather than in the UI state, so it is
    // lost if this composable leaves composition; both dismissing and picking the menu item set it
    // back to false.
    var expanded by remember { mutableStateOf(false) }
    // Emptiness of this list enables or disables the send and overflow buttons, so with no invites
    // the overflow menu cannot be opened.
    val invitedList = state.inviteUserList.items
    // Only Contact items get a row; any other item type renders nothing because the when has no
    // else branch. In edit mode onFabClick is passed as null instead of the callback.
    FwList(
        itemContent = { _, item ->
            when (val adapterItem = item.getItem()) {
                is Contact -> InviteUserListItem(
                    adapterItem,
                    onClick = { onItemClick(adapterItem) },
                    onLongClick = { onItemLongClick(adapterItem) }
                )
            }
        },
        modifier = modifier,
        topBar = {
            if (state.isInEditMode) {
                // The selected count is passed as the format argument of fw_selected_count, so
                // with 3 contacts selected the title is built from that resource with 3.
                AppBarClose(
                    navigationAction = onCloseClick,
                    title = UiText.String(
                        stringResource(R.string.fw_selected_count, state.noOfSelectedContacts)
                    ),
                    actions = {
                        IconButton(
                            onClick = onManageAccessClick,
                            enabled = state.noOfSelectedContacts > 0
                        ) {
                            // Alpha follows the same condition as enabled: with 0 selected the
                            // button is disabled and the icon is drawn at 0.6, and with 1 or more
                            // it is drawn at 1.0.
                            ImageFromDrawableRes(
                                resId = R.drawable.fw_manage_accounts,
                                contentDescriptionId = R.string.fw_edit_project_access,
                                modifier = Modifier.alpha(toAlpha(state.noOfSelectedContacts > 0))
                            )
                        }
                        IconButton(
                            onClick = onDeleteInvitationClick,
                            enabled = state.noOfSelectedContacts > 0
                        ) {
                            // Trash icon is an Iconics drawable tinted with the theme's
                            // onSecondary color and sized for the action bar.
                            ImageFromDrawable(
                                drawable = IconicsDrawable(
                                    LocalContext.current,
                                    CydalioIcons.Icon.fwi_trash
                                )
                                    .color(MaterialTheme.colors.onSecondary.toArgb())
                                    .actionBar()
                                    .respectFontBounds(true),
                                contentDescriptionId = R.string.fw_delete_invitation,
                                modifier = Modifier.alpha(toAlpha(state.noOfSelectedContacts > 0))
                            )
                        }
                    }
                )
            } else {
                // Outside edit mode the back navigation calls the same onCloseClick as the close
                // action in edit mode.
                AppBarBack(
                    navigationAction = onCloseClick,
                    title = UiText.Resource(R.string.fw_invite_via_email),
                    actions = {
                        IconButton(
                            onClick = onSendClick,
                            enabled = invitedList.isNotEmpty()
                        ) {
                            // The test tag lets UI tests locate the send button, which is enabled
                            // and fully opaque only when invites exist.
                            Icon(
                                imageVector = Icons.Filled.Send,
                                contentDescription = androidx.compose.ui.res.stringResource(R.string.fw_send_invitation),
                                modifier = Modifier
                                    .alpha(toAlpha(invitedList.isNotEmpty()))
                                    .testTag("sendUserInvitesButton"),
                                tint = colorBlue3()
                            )
                        }
                        IconButton(
                            onClick = { expanded = !expanded },
                            enabled = invitedList.isNotEmpty()
                        ) {
                            // Toggling rather than setting true means a second tap on this button
                            // closes the menu again.
                            Icon(
                                imageVector = Icons.Filled.MoreVert,
                                contentDescription = androidx.compose.ui.res.stringResource(R.string.fw_invite_user_edit),
                                modifier = Modifier.alpha(toAlpha(invitedList.isNotEmpty()))
                            )
                        }
                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false }
                        ) {
                            // The menu is closed before onDeleteMenuClick runs, so it does not
                            // stay open whatever the caller does next.
                            DropdownMenuItem(
                                onClick = {
                                    expanded = false
                                    onDeleteMenuClick()
                                }
                            ) {
                                // Row content comes from InviteUserListSingletons and is given
                                // this item's scope as its receiver.
                                InviteUserListSingletons.rowEditLambda(this)
                            }
                        }
                    }
                )
            }
        },
        onFabClick = if (state.isInEditMode) null else onFabClick,
        items = state.inviteUserList,
        emptyState = InviteUserListSingletons.emptyStateLambda
    ) {
        // Conditions are checked in order, so if both flags are true only the delete confirmation
        // is shown.
        when {
            state.showDeleteDialog -> {
                // noOfInvitesToBeRemoved both selects the plural form and fills the placeholder,
                // so 1 and 2 can produce different wording.
                ConfirmDialog(
                    content = pluralStringResource(
                        id = R.plurals.fw_invite_user_delete_confirmation,
                        count = state.noOfInvitesToBeRemoved,
                        state.noOfInvitesToBeRemoved
                    ),
                    onConfirm = onDeleteConfirmed,
                    onDismiss = onDeleteDismissed
                )
            }
            // The progress dialog appears only while showDeleteDialog is false, and it has no
            // dismiss callback here.
            state.showProgressDialog -> {
                ProgressDialog(
                    message = R.string.fw_invite_user_loading_message
                )
            }
        }
    }
}

// Full opacity when enabled, dimmed otherwise.
private fun toAlpha(condition: Boolean) = if (condition) 1.0f else 0.6f
