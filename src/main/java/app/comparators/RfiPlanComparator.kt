/*
 * Orders RFI plan wrappers by their plan coordinates and matches them by the wrapped plan's id,
 * with content equal only for the same instance.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.lib.FatRfiPlan

/**
 * EqualityDecider for the purposes of filtering the RFI Plan list. Plans are sorted by
 * (posX, posY).
 */
class RfiPlanComparator : EqualityDecider<FatRfiPlan> {

    override fun hasSameContent(item1: FatRfiPlan, item2: FatRfiPlan): Boolean {
        return item1 === item2
    }

    override fun isSameItem(item1: FatRfiPlan, item2: FatRfiPlan): Boolean {
        return ModelComparator.helpers.haveSameId(item1.rfiPlan, item2.rfiPlan)
    }

    override fun compare(lhs: FatRfiPlan, rhs: FatRfiPlan): Comparison {
        return SortComparators.compareNullsFirst(lhs.rfiPlan.data.coordinates.posX, rhs.rfiPlan.data.coordinates.posX).let { posX ->
            when (posX) {
                // Only reached when posX ties; e.g. plans at (1, 5) and (1, 2) are ordered here by
                // posY alone.
                0 -> SortComparators.compareNullsFirst(lhs.rfiPlan.data.coordinates.posY, rhs.rfiPlan.data.coordinates.posY).let { posY ->
                    when (posY) {
                        // Same position on both axes falls back to compareCreatable on the plans
                        // themselves.
                        0 -> ModelComparator.helpers.compareCreatable(lhs.rfiPlan, rhs.rfiPlan)
                        else -> posY
                    }
                }
                else -> posX
            }
        }
    }
}
