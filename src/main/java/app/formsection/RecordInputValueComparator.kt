/*
 * Orders record input values first by their input's ordinal from the map, then by a key chosen by
 * value type, and finally by value id. The equality decider answers false for every pair.
 */
package app.formsection

import app.listitems.AttachmentInputComparator
import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class RecordInputValueComparator(
  private val inputIdToOrdinalMap: Map<UUID,
        @JvmSuppressWildcards Int?>,
) : Comparator<RecordInputValue>, SortedStore.EqualityDecider<RecordInputValue> {
  /**
   * Both equality methods return false for every pair of values.
   */
  override fun isSameItem(item1: RecordInputValue, item2: RecordInputValue): Boolean {
    return false
  }

  override fun hasSameContent(item1: RecordInputValue, item2: RecordInputValue): Boolean {
    return false
  }

  override fun compare(o1: RecordInputValue, o2: RecordInputValue): Int {
    // Inputs missing from the map, or mapped to null, get Int.MAX_VALUE and so sort after mapped
    // ones: ordinal 2 comes before an unmapped input.
    val ordinal1 = inputIdToOrdinalMap[o1.recordInputId] ?: Int.MAX_VALUE
    val ordinal2 = inputIdToOrdinalMap[o2.recordInputId] ?: Int.MAX_VALUE
    val comparators = SortComparators
    var result = comparators.compareNullsFirst(ordinal1, ordinal2)
    if (result != 0) return result
    // Skipped only when both values are DataType. Otherwise a type key applies only if both are
    // Floorplan, Sign, User or Attachment of the same kind; mixed kinds leave result at 0.
    if (o1 !is RecordInputValue.DataType || o2 !is RecordInputValue.DataType) {
      if (o1 is RecordInputValue.Floorplan && o2 is RecordInputValue.Floorplan) {
        val name1 = o1.floorplan.name
        val name2 = o2.floorplan.name
        result = comparators.compareStrings(name1, name2)
      } else if (o1 is RecordInputValue.Sign && o2 is RecordInputValue.Sign) {
        val created1 = o1.recordInputValueDeviceCreatedAt
        val created2 = o2.recordInputValueDeviceCreatedAt
        result = comparators.compareNullsFirst(created1, created2)
      } else if (o1 is RecordInputValue.User && o2 is RecordInputValue.User) {
        val name1 = o1.user.fullNameOrEmail
        val name2 = o2.user.fullNameOrEmail
        result = comparators.compareStrings(name1, name2)
      } else if (o1 is RecordInputValue.Attachment && o2 is RecordInputValue.Attachment) {
        result = AttachmentInputComparator.compareAttachments(o1, o2)
      }
    }
    if (result != 0) return result
    // Remaining ties are broken by the value id, with nulls first.
    return comparators.compareNullsFirst(o1.recordInputValueId, o2.recordInputValueId)
  }
}
