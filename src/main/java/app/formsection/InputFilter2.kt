/*
 * Single-method predicate that decides whether a form record input is accepted.
 */
package app.formsection

import net.cydalio.models.FormSectionRecordInput

fun interface InputFilter2 {
  fun accepts(input: FormSectionRecordInput): Boolean
}
