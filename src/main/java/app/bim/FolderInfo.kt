/*
 * Describes a folder row: the folder, an item count, a collapsed flag and an optional type label.
 * An extension picks the folder and arrow icons to match the collapsed state.
 */
package app.bim

import android.content.Context
import android.graphics.drawable.Drawable
import app.fields.Folder2
import app.thumbnails.FolderAdapter

/**
 * Wraps the data shown for a folder.
 */
data class FolderInfo(
  val folderViewModel: Folder2,
  val count: Int,
  val collapsed: Boolean = false,
  val typeString: String? = null)

fun FolderInfo.folderIconDrawables(
    context: Context,
    dirIconColor: Int,
    dirSizeInPx: Int,
    arrowIconColor: Int,
    arrowSizeInPx: Int
): Pair<Drawable, Drawable> {
    /**
     * An expanded folder gets an open folder icon and an up arrow; a collapsed one gets a closed
     * folder icon and a down arrow, returned as (folder, arrow).
     */
    return when(collapsed) {
        false -> {
            FolderAdapter.FolderIconFactory.run {
                createOpenIcon(context, dirIconColor, dirSizeInPx) to getUpArrowIcon(context, arrowIconColor, arrowSizeInPx)
            }
        }
        true -> {
            FolderAdapter.FolderIconFactory.run {
                createClosedIcon(context, dirIconColor, dirSizeInPx) to getDownArrowIcon(context, arrowIconColor, arrowSizeInPx)
            }
        }
    }
}
