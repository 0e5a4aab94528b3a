/*
 * Forwards picker callbacks from the user-selection screen to one SelectionListener, with every
 * change reported as a set of ids to link and a set to unlink. The ids fixed at construction
 * decide which rows count as selectable and which rows sort first. The invite and count hooks do
 * nothing.
 */
package app.ui.userselection

import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole

class SelectedUsersCallback(
    private val alreadySelectedIds: Set<Long>,
    private val callback: SelectionListener,
) : UserSelectionViewModel.Callback {

    fun interface SelectionListener {
        fun onSelectionChanged(
            newUsersToLink: Set<Long>,
            usersToUnlink: Set<Long>
        )
    }

    override fun onSelectionChanged(newUsersToLink : Set<Long>, usersToUnlink: Set<Long>) {
        callback.onSelectionChanged(newUsersToLink, usersToUnlink)
    }

    // Picks go through UserSelectionViewModel.applySelection; rows only ask who is selected now.
    override fun canSelectUser(fatProjectUser: FatProjectUser) = alreadySelectedIds.contains(fatProjectUser.user.id)

    /**
     * Removing one user is reported as an unlink of only that id, with nothing to link, through
     * the same listener used for full selection changes.
     */
    override fun removeUser(fatProjectUser: FatProjectUser) =
        callback.onSelectionChanged(emptySet(), setOf(fatProjectUser.user.id))

    // This picker is built without the invite row, and shows no counts.
    override fun inviteUser(email: String, withRole: ProjectUserRole?) {}

    override fun getPendingCount() = 0

    override fun getMemberCount() = 0

    // pretty basic comparison here, place assigned users on the top
    override fun compareProjectUsers(userId1: Long?, userId2: Long?, saveInitialWatchers: Boolean): Int {
        // Null ids sort after non-null ones and two nulls tie, so compare(null, 5) gives 1 and
        // compare(5, null) gives -1.
        userId1 ?: run {
            return if (userId2 == null) 0 else 1
        }
        userId2 ?: run {
            return -1
        }
        val isAlreadySelected1 = alreadySelectedIds.contains(userId1)
        val isAlreadySelected2 = alreadySelectedIds.contains(userId2)
        // Ids that are both selected or both unselected tie, which leaves their order to the sort.
        // With selected ids {3}, compare(3, 7) gives -1 and compare(7, 3) gives 1. The
        // saveInitialWatchers flag is not read.
        if(((isAlreadySelected1 && isAlreadySelected2) || (!isAlreadySelected1 && !isAlreadySelected2))) {
            return 0
        }
        return if(isAlreadySelected1) -1 else 1
    }
}
