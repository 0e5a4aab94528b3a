/*
 * Declares what a folder list presenter offers: refresh, pattern filtering of adapter items,
 * recording navigation changes, jumping to root, and rebuilding the items sent to the view.
 */
package attachments2

import adapter.AdapterItem
import app.files.FolderNavigationInfo
import java.util.UUID
import java.util.regex.Pattern

interface FolderListContract {
  fun refresh()
  fun filterItems(filteredList: List<AdapterItem<*>>, filterPatterns: List<Pattern>): List<AdapterItem<*>>
  fun onFolderInfoChanged(previousFolderInfo: FolderNavigationInfo, currentFolderInfo: FolderNavigationInfo)
  fun navigateToRoot()
  fun updateAndDispatchAdapterItemsToView(selectedFolderId: UUID? = null, searchTerm: String? = null)
  fun updateCurrentFolderInfo(currentFolderInfo: FolderNavigationInfo)
}
