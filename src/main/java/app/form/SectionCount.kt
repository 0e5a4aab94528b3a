/*
 * Tallies items across form sections: each section counts once, plus its contents counted by kind,
 * with input lists and tables handled by private helpers.
 */
package app.form

import app.fields.AttachmentInputValueViewModel
import app.fields.CheckboxInputViewModel
import app.fields.FieldMessage
import app.fields.FormItem
import app.fields.FormSectionViewModel

/**
 * Attachments add one per media and per file, nested sections add one per record value, and every
 * other item kind adds one.
 */
private fun countItemsInSection(section: FormSection2.InputList): Int {
  var count = 0
  section.content.items.forEach { inputItem ->
    count += when (inputItem) {
      is AttachmentInputValueViewModel -> inputItem.medias.size() + inputItem.files.size()
      is FormSectionViewModel -> inputItem.recordValues.size
      is FormItem -> 1
      is FieldMessage -> 1
      is CheckboxInputViewModel -> 1
    }
  }
  return count
}

/**
 * Adds each group's input values and inputs, so an empty table gives 0.
 */
private fun countItemsInGroup(section: FormSection2.Table): Int {
  var count = 0
  for (group in section.content) {
    count += group.dataTypeInputValues.size
    count += group.dataTypeInputs.size
  }
  return count
}

// Counts every section once plus all content items inside it.
fun List<FormSection2>.countAllItems(): Int {
  var count = 0
  this.forEach { section ->
    val inputItems = when (section) {
      is FormSection2.InputList -> countItemsInSection(section)
      is FormSection2.Attachment -> section.medias.size() + section.files.size()
      is FormSection2.Signature -> section.content.size()
      is FormSection2.Table -> countItemsInGroup(section)
      else -> 0
    }
    // Example: an Attachment section with 2 medias and 1 file adds 4. Unmatched section kinds
    // still add 1.
    count += 1 + inputItems
  }
  return count
}
