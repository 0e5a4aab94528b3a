/*
 * Equality and ordering rules for RFI relations in a SortedStore. Two items are the same only when
 * they are the identical object, and their content matches when the relation ids match. Order
 * comes from creation time, then from device creation time.
 */
package app.listitems

import app.comparators.ModelComparator
import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiRelation

object RfiRelationDecider : SortedStore.EqualityDecider<FatRfiRelation> {
    override fun isSameItem(item1: FatRfiRelation, item2: FatRfiRelation): Boolean {
        return item1 === item2
    }

    override fun hasSameContent(item1: FatRfiRelation, item2: FatRfiRelation): Boolean {
        return ModelComparator.helpers.haveSameId(item1.rfiRelation, item2.rfiRelation)
    }

    override fun compare(o1: FatRfiRelation, o2: FatRfiRelation): Int {
        SortComparators.compareByCreatedAt(o1.rfiRelation, o2.rfiRelation, false)
                .takeIf { it != 0 }
                ?.let { return it }

        SortComparators.compareByDeviceCreatedAt(o1.rfiRelation, o2.rfiRelation, false)
                .takeIf { it != 0 }
                ?.let { return it }

        // Relations that are equal on both timestamps compare as 0, with no id tie-break.
        return 0
    }

}
