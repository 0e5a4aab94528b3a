package app.forms4

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.FormRecordItem
import app.filter.list.AdapterItemImpl
import app.listitems.RecordInputGrouper
import app.listitems.RecordInputNameJoiner
import java.util.UUID
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

/**
 * Adds the list row of a floorplan input: one row per input, holding all its grouped floorplans.
 */
class FloorplanItemBuilder(private val floorplanItemInfo: ItemInfo<FormRecordItem>) {

    fun addFloorplanInput(record: FormSectionRecord, recordValueId: UUID?, recordInput: FormSectionRecordInput,
                          requiresAttention: Boolean, adapterItems: MutableList<AdapterItem<*>>) {
        adapterItems.add(AdapterItemImpl(recordInput.id,
                FormRecordItem(recordValueId, recordInput, emptyList(), record.name ?: "", "",
                        recordInput.minValues > 0, requiresAttention), floorplanItemInfo))
    }

    /**
     * Returns how many grouped floorplans follow the current one, so the caller can skip them.
     */
    fun addFloorplanValueItems(currentFloorplan: RecordInputValue.Floorplan, currentFloorplanIndex: Int,
                               allInputValues: SortedStore<out RecordInputValue>, record: FormSectionRecord,
                               recordInput: FormSectionRecordInput, requiresAttention: Boolean,
                               adapterItems: MutableList<AdapterItem<*>>): Int {
        val floorplans = RecordInputGrouper.groupFloorplans(currentFloorplan, currentFloorplanIndex, allInputValues)
        adapterItems.add(AdapterItemImpl(recordInput.id,
                FormRecordItem(currentFloorplan.recordValueId, recordInput, floorplans, record.name ?: "",
                        RecordInputNameJoiner.joinFloorplanNames(floorplans), recordInput.minValues > 0,
                        requiresAttention), floorplanItemInfo))
        return floorplans.size - 1
    }
}
