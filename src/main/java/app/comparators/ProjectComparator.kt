/*
 * Sorts and identifies project wrappers for a sorted store: ordering uses the project name, with
 * device creation time handed to compare0 as the follow-up key.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.lib.FatProject

class ProjectComparator : EqualityDecider<FatProject> {

    override fun hasSameContent(item1: FatProject, item2: FatProject): Boolean {
        // Identity check, so an equal but separate copy counts as changed content.
        return item1 === item2
    }

    override fun isSameItem(item1: FatProject, item2: FatProject): Boolean {
        return ModelComparator.helpers.haveSameId(item1.project, item2.project)
    }

    override fun compare(lhs: FatProject, rhs: FatProject): Comparison {
        return SortComparators.compareStrings(lhs.project.name, rhs.project.name)
            .compare0 { SortComparators.compareByDeviceCreatedAt(lhs.project, rhs.project, true) }
    }
}
