/*
 * Sorts and identifies project-user wrappers: identity comes from the wrapped project user's id,
 * while ordering uses the user's first name, then last name, then creation time via chained
 * compare0 calls.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.lib.FatProjectUser

class ProjectUserComparator : EqualityDecider<FatProjectUser> {

    override fun hasSameContent(item1: FatProjectUser, item2: FatProjectUser): Boolean {
        // Only the very same instance counts as unchanged content.
        return item1 === item2
    }

    override fun isSameItem(item1: FatProjectUser, item2: FatProjectUser): Boolean {
        return ModelComparator.helpers.haveSameId(item1.projectUser, item2.projectUser)
    }

    override fun compare(lhs: FatProjectUser, rhs: FatProjectUser): Comparison {
        return SortComparators.compareStrings(lhs.user.firstName, rhs.user.firstName)
            .compare0 { SortComparators.compareStrings(lhs.user.lastName, rhs.user.lastName) }
            .compare0 { SortComparators.compareByCreatedAt(lhs.user, rhs.user, true) }
    }
}
