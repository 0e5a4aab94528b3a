/*
 * Receives the sorted store of active projects whenever it changes.
 */
package app.projects.presentation

import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatProject

interface ProjectListListener {
    fun onActiveProjectsChanged(sortedActiveStore: SortedStore<FatProject>)
}
