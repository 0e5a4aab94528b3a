/*
 * Decides from a list of invalid form entities whether a record input counts as invalid, either as
 * a direct check or as a reusable InputFilter2.
 */
package app.formsection

import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.app.models.lib.InvalidFormEntity.InvalidInput
import net.cydalio.app.models.lib.InvalidFormEntity.InvalidRecord
import net.cydalio.models.FormSectionRecordInput

object InvalidEntityFilters {
  /**
   * A null list gives false, and any record-level entry gives true for every input. Otherwise the
   * result is true only when some InvalidInput carries this input's id.
   */
  fun hasInvalidEntityFor(recordInput: FormSectionRecordInput, invalidEntities: List<InvalidFormEntity>?): Boolean {
    return if (invalidEntities == null) false else {
      if (invalidEntities.any { it is InvalidRecord }) return true
      val invalidInputs = invalidEntities.filterIsInstance<InvalidInput>()
      if (invalidInputs.isEmpty()) return false
      invalidInputs.any { it.inputId == recordInput.id }
    } }

  // A record-level error marks every input of the record as invalid.
  fun filterFor(relatedInvalidEntities: List<InvalidFormEntity>): InputFilter2 =
    if (relatedInvalidEntities.any { it is InvalidRecord }) InputFilter2 { _ -> true }
    else InvalidEntityInputFilter(relatedInvalidEntities.filterIsInstance<InvalidInput>())
}
