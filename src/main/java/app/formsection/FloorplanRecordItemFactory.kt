/*
 * Builds form list items for floorplan inputs of a record: either a placeholder item with no
 * values, or one item that groups a run of floorplan values taken from a sorted store. Both kinds
 * mark the item as required when the input's minValues is above zero and pass the attention flag
 * through unchanged. addFloorplanItem appends to the caller's list and returns how many grouped
 * values lie beyond the current one.
 */
package app.formsection

import app.fields.BaseMessage
import app.fields.FormRecordItem
import app.listitems.RecordInputGrouper
import app.listitems.RecordInputNameJoiner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class FloorplanRecordItemFactory {
  fun createEmptyFloorplanRecordItem(
    record: FormSectionRecord,
    recordValueId: UUID?,
    recordInput: FormSectionRecordInput,
    requiresAttention: Boolean,
  ): BaseMessage {
    val emptyValues: List<RecordInputValue.Floorplan> = emptyList()
    // The placeholder has an empty joined-name string and the record name falls back to empty;
    // minValues 1 makes it required, minValues 0 does not.
    return FormRecordItem(
      recordValueId,
      recordInput,
      emptyValues,
      record.name ?: "",
      "",
      recordInput.minValues > 0,
      requiresAttention
    )
  }

  fun addFloorplanItem(
    currentFloorplan: RecordInputValue.Floorplan,
    currentFloorplanIndex: Int,
    allInputValues: SortedStore<out RecordInputValue>,
    record: FormSectionRecord,
    recordInput: FormSectionRecordInput,
    requiresAttention: Boolean,
    items: MutableList<BaseMessage>,
  ): Int {
    // Grouping starts at the given index of the sorted store.
    val floorplans = RecordInputGrouper.groupFloorplans(
      currentFloorplan,
      currentFloorplanIndex,
      allInputValues
    )
    items.add(
      FormRecordItem(
        currentFloorplan.recordValueId,
        recordInput,
        floorplans,
        record.name ?: "",
        RecordInputNameJoiner.joinFloorplanNames(floorplans),
        recordInput.minValues > 0,
        requiresAttention
      )
    )
    // Counts the grouped values after the current one: three grouped floorplans return 2.
    return floorplans.size - 1
  }
}
