/*
 * Lets a sorted store order RFI plans by creation time, with device creation time breaking ties.
 * Content equality is a matching plan id, while item identity needs the very same object.
 */
package app.listitems

import app.comparators.ModelComparator
import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiPlan

object RfiPlanComparator: SortedStore.EqualityDecider<FatRfiPlan> {

    override fun hasSameContent(item1: FatRfiPlan, item2: FatRfiPlan): Boolean {
        return ModelComparator.haveSameId(item1.rfiPlan, item2.rfiPlan)
    }

    override fun isSameItem(item1: FatRfiPlan, item2: FatRfiPlan): Boolean {
        return item1 === item2
    }

    override fun compare(o1: FatRfiPlan, o2: FatRfiPlan): Int {
        var comparison: Int = SortComparators.compareByCreatedAt(o1.rfiPlan, o2.rfiPlan, false)
        // Only a zero from the first comparison falls through to the second.
        comparison = if (comparison != 0) comparison else SortComparators.compareByDeviceCreatedAt(
            o1.rfiPlan,
            o2.rfiPlan,
            false
        )
        return comparison
    }

}
