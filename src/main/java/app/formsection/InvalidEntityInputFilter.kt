/*
 * Accepts an input only when one of the given invalid-input entries has the same id, so an empty
 * list accepts nothing.
 */
package app.formsection

import net.cydalio.app.models.lib.InvalidFormEntity.InvalidInput
import net.cydalio.models.FormSectionRecordInput

class InvalidEntityInputFilter(private val invalidEntities: List<InvalidInput>) : InputFilter2 {
  override fun accepts(input: FormSectionRecordInput): Boolean = invalidEntities.any { it.inputId == input.id }
}
