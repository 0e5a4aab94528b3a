/*
 * Pairs a form's section list with its missing-field count.
 */
package app.form

data class FormContent(
  val sectionData: List<FormSection2>,
  val missingFieldsCount: Int,
)
