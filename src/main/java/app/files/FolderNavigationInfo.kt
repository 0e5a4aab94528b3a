/*
 * Pairs a folder id with the search text active in it.
 */
package app.files

import java.util.UUID

data class FolderNavigationInfo(
  val folderId: UUID?,
  val searchTerm: String?,
)
