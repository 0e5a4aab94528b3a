/*
 * Exposes a sheet's index and sort order and accepts edits to its description and notes.
 */
package app.ui.callbacks

import net.cydalio.models.Sheet

interface SheetEditListener {
  val index: Int

  val sortOrder: Int

  fun setDescription(newDescription: String, sheet: Sheet)

  fun setNotes(newNotes: String, sheet: Sheet)
}
