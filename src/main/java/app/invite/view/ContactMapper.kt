/*
 * Wraps a contact as an adapter list item, keyed by its id and the shared contact view type.
 */
package app.invite.view

import app.filter.list.AdapterItemImpl
import app.invite.user.Contact

fun Contact.toListItem() =
    AdapterItemImpl(id, this, InviteUserViewDelegate.contactKey)
