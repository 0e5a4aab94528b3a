/*
 * Collects a run of consecutive input values of one kind that belong to the same record input,
 * starting at a given index of a sorted store. All four methods use the same scan. Each seeds the
 * list with the current value, then walks forward and stops at the end of the store or at the
 * first entry with a different recordInputId or subtype. The store must keep the values of one
 * input next to each other, because matching values that come after a gap are not collected.
 */
package app.listitems

import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.RecordInputValue

object RecordInputGrouper {

    fun groupUsers(currentInputValue: RecordInputValue.User, currentInputValueIndex: Int, allInputValues: SortedStore<out RecordInputValue>): List<RecordInputValue.User> {
        // The capacity is the number of entries from the index to the end, the most the run can
        // hold: size 10 and index 7 reserve 3 slots. An index above the size gives a negative
        // capacity, which ArrayList rejects with IllegalArgumentException.
        return ArrayList<RecordInputValue.User>(allInputValues.size - currentInputValueIndex)
            .also{ it.add(currentInputValue) }
            .apply {
                // currentInputValue is added without checking that it sits at
                // currentInputValueIndex; the scan starts at the next slot.
                var newIndex = currentInputValueIndex + 1
                // For example, a store of User(a), User(a), Floorplan(a), User(a) with index 0
                // yields the first two users, because the floorplan ends the run.
                while (
                        newIndex < allInputValues.size &&
                        allInputValues[newIndex].let {
                            // Both checks must hold; the is check guarantees that the cast in add
                            // below succeeds.
                            currentInputValue.recordInputId == it.recordInputId &&
                            it is RecordInputValue.User
                        }
                ) {
                    add(allInputValues[newIndex] as RecordInputValue.User)
                    newIndex++
                }
            }
    }

    fun groupFloorplans(currentInputValue: RecordInputValue.Floorplan, currentInputValueIndex: Int, allInputValues: SortedStore<out RecordInputValue>): List<RecordInputValue.Floorplan> {
        return ArrayList<RecordInputValue.Floorplan>(allInputValues.size - currentInputValueIndex)
                .also{ it.add(currentInputValue) }
                .apply {
                    // Same scan as groupUsers, but it keeps only Floorplan values.
                    var newIndex = currentInputValueIndex + 1
                    while (
                            newIndex < allInputValues.size &&
                            allInputValues[newIndex].let {
                                currentInputValue.recordInputId == it.recordInputId &&
                                it is RecordInputValue.Floorplan
                            }
                    ) {
                        add(allInputValues[newIndex] as RecordInputValue.Floorplan)
                        newIndex++
                    }
                }
    }

    fun groupSigns(currentInputValue: RecordInputValue.Sign, currentInputValueIndex: Int, allInputValues: SortedStore<out RecordInputValue>): List<RecordInputValue.Sign> {
        return ArrayList<RecordInputValue.Sign>(allInputValues.size - currentInputValueIndex)
                .also{ it.add(currentInputValue) }
                .apply {
                    // Same scan as groupUsers, but it keeps only Sign values.
                    var newIndex = currentInputValueIndex + 1
                    while (
                            newIndex < allInputValues.size &&
                            allInputValues[newIndex].let {
                                currentInputValue.recordInputId == it.recordInputId &&
                                it is RecordInputValue.Sign
                            }
                    ) {
                        add(allInputValues[newIndex] as RecordInputValue.Sign)
                        newIndex++
                    }
                }
    }

    fun groupAttachments(currentInputValue: RecordInputValue.Attachment, currentInputValueIndex: Int, allInputValues: SortedStore<out RecordInputValue>): List<RecordInputValue.Attachment> {
        return ArrayList<RecordInputValue.Attachment>(allInputValues.size - currentInputValueIndex)
                .also{ it.add(currentInputValue) }
                .apply {
                    // Same scan as groupUsers, but it keeps only Attachment values.
                    var newIndex = currentInputValueIndex + 1
                    while (
                            newIndex < allInputValues.size &&
                            allInputValues[newIndex].let {
                                currentInputValue.recordInputId == it.recordInputId &&
                                it is RecordInputValue.Attachment
                            }
                    ) {
                        add(allInputValues[newIndex] as RecordInputValue.Attachment)
                        newIndex++
                    }
                }
    }
}
