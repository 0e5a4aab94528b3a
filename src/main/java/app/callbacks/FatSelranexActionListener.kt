package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatSelranexAction

/** Told by a loader of the actions of a submittal: loaded, finished or failed. */
interface FatSelranexActionListener {
    fun onSelranexActionsLoadCompleted()
    fun onFatSelranexActionsLoaded(selranexActions: List<FatSelranexAction>)
    fun onFatSelranexActionsFetched(projectId: UUID)
}
