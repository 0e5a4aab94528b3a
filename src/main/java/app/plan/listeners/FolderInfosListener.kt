/*
 * Callback that receives a project's sorted active folders from FolderInfosEventSubscriber.
 */
package app.plan.listeners

import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FolderInfo

interface FolderInfosListener {
    fun onFolderInfosSorted(sortedActiveFolderInfos: SortedStore<FolderInfo>)
}
