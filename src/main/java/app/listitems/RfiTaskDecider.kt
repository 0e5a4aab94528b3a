/*
 * Equality and ordering rules for task and RFI-task pairs in a SortedStore. Two pairs are the same
 * item when their tasks share an id, and they have the same content only when they are the
 * identical object. Pairs sort by the RFI task's creation time, then by its device creation time.
 */
package app.listitems

import app.comparators.ModelComparator
import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiTask

object RfiTaskDecider : SortedStore.EqualityDecider<FatRfiTask> {
    override fun isSameItem(item1: FatRfiTask, item2: FatRfiTask): Boolean {
        return ModelComparator.helpers.haveSameId(item1.fatTask.task, item2.fatTask.task)
    }

    override fun hasSameContent(item1: FatRfiTask, item2: FatRfiTask): Boolean {
        return item1 === item2
    }

    override fun compare(o1: FatRfiTask, o2: FatRfiTask): Int {

        SortComparators.compareByCreatedAt(o1.rfiTask, o2.rfiTask, false).takeIf { it != 0 }?.let {return  it}

        // A tie on both timestamps returns 0.
        return SortComparators.compareByDeviceCreatedAt(o1.rfiTask, o2.rfiTask, false)
    }

}
