/*
 * Holds a sheet's text content URL and whether the sheet was deleted; fromSheet builds it from a
 * Sheet, and instances compare by both fields.
 */
package net.cydalio.models.lib

import net.cydalio.models.Sheet

class SheetTextContentInfo(
  val textContentUrl: String?,
  val wasDeleted: Boolean,
) {

  companion object {
    /**
     * A sheet counts as deleted exactly when its deletedAt is non-null.
     */
    fun fromSheet(sheet: Sheet): SheetTextContentInfo {
      return SheetTextContentInfo(
        textContentUrl = sheet.textContentUrl,
        wasDeleted = sheet.deletedAt != null
      )
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SheetTextContentInfo) return false
    if (textContentUrl != other.textContentUrl) return false
    return wasDeleted == other.wasDeleted
  }

  override fun hashCode(): Int {
    // A null URL hashes to 0 through Kotlin's nullable hashCode.
    var result = textContentUrl.hashCode()
    result = 31 * result + wasDeleted.hashCode()
    return result
  }

  override fun toString(): String {
    return "SheetTextContentInfo(textContentUrl=$textContentUrl, wasDeleted=$wasDeleted)"
  }
}
