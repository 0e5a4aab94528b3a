/*
 * Checks how many values each related record value holds for one input against that input's
 * minimum and maximum, collecting violations into a caller-supplied list.
 */
package app.solsara

import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.FormInputKind
import java.util.UUID

internal object InputValidator {
  internal fun <IV> validateRelatedValues(
    input: FormSectionRecordInput,
    allInputValues: List<IV>,
    relatedRecordValueIds: List<UUID>,
    invalidEntities: MutableList<in InvalidFormEntity.InvalidInput>,
    callback: ValueIdSource<IV>
  ) {
    // For each related value id, count only the values whose input id and value id both match. For
    // example, with minValues 1 and maxValues 3, a count of 0 adds TOO_FEW_VALUES, a count of 4
    // adds TOO_MANY_VALUES, and each id adds at most one entry.
    relatedRecordValueIds.forEach {
      val countValues = allInputValues.count { v ->
        callback.getRecordInputId(v) == input.id && callback.getRecordValueId(v) == it
      }

      when (input.kind) {
        // The number of values is not checked for weather inputs.
        FormInputKind.WEATHER -> Unit
        else ->
          when {
            countValues < input.minValues ->
              invalidEntities.add(
                InvalidFormEntity.InvalidInput(
                  input.id,
                  it,
                  input.formSectionRecordId,
                  InvalidFormEntity.Reason.TOO_FEW_VALUES))

            countValues > input.maxValues ->
              invalidEntities.add(
                InvalidFormEntity.InvalidInput(
                  input.id,
                  it,
                  input.formSectionRecordId,
                  InvalidFormEntity.Reason.TOO_MANY_VALUES))
          }
      }
    }
  }

  /**
   * Lets callers with any value type expose the two ids used for matching. A null id never equals
   * a non-null one, so such values are not counted.
   */
  internal interface ValueIdSource<in T> {
    fun getRecordValueId(inputValue: T): UUID?
    fun getRecordInputId(inputValue: T): UUID?
  }
}
