package app.ui.userselection

class SelectedUsersCallback(
    private val alreadySelectedIds: Set<Long>,
    private val callback: SelectionListener,
) : UserSelectionViewModel.Callback {

    interface SelectionListener {
        fun onSelectionChanged(
            newUsersToLink: Set<Long>,
            usersToUnlink: Set<Long>
        )
    }

    override fun onSelectionChanged(newUsersToLink : Set<Long>, usersToUnlink: Set<Long>) {
        callback.onSelectionChanged(newUsersToLink, usersToUnlink)
    }

    // pretty basic comparison here, place assigned users on the top
    override fun compareProjectUsers(userId1: Long?, userId2: Long?, saveInitialWatchers: Boolean): Int {
        // Null ids sort after any real id, and two nulls compare equal.
        userId1 ?: run {
            return if (userId2 == null) 0 else 1
        }
        userId2 ?: run {
            return -1
        }
        val isAlreadySelected1 = alreadySelectedIds.contains(userId1)
        val isAlreadySelected2 = alreadySelectedIds.contains(userId2)
        // Users in the same group stay equal, so a stable sort keeps their existing order.
        if(((isAlreadySelected1 && isAlreadySelected2) || (!isAlreadySelected1 && !isAlreadySelected2))) {
            return 0
        }
        // Already selected users come first.
        return if(isAlreadySelected1) -1 else 1
    }
}
