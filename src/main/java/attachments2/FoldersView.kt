/*
 * Callbacks through which the folder loader reports loading, results and failures.
 */
package attachments2

import net.cydalio.models.Folder

interface FoldersView {

    fun onFoldersLoading()

    fun onFoldersLoaded(folders: List<Folder>)

    fun onFoldersError(throwable: Throwable)
}
