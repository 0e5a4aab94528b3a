/*
 * Keeps a last-in history of folder locations plus the current one, starting at (null, null).
 * Callers push the location being left and set current.
 */
package app.files

import kotlin.collections.ArrayDeque

class FolderNavigationStack {
  private val backStack = ArrayDeque<FolderNavigationInfo>()
  var current: FolderNavigationInfo = FolderNavigationInfo(null, null)
    private set

  fun push(previousFolderInfo: FolderNavigationInfo) {
    backStack.add(previousFolderInfo)
  }

  fun hasPrevious() = backStack.isNotEmpty()

  fun pop(): FolderNavigationInfo? {
    // On an empty stack this returns null and leaves current unchanged.
    val prevFolderInfo = backStack.removeLastOrNull()
    if (prevFolderInfo != null) {
      updateCurrent(prevFolderInfo)
    }
    return prevFolderInfo
  }

  fun updateCurrent(folderInfo: FolderNavigationInfo) {
    current = folderInfo
  }
}
