package app.bim

import app.fields.Folder2

/**
 * Wraps the data shown for a folder.
 */
data class FolderInfo(
  val folderViewModel: Folder2,
  val count: Int,
  val collapsed: Boolean = false,
  val typeString: String? = null)
