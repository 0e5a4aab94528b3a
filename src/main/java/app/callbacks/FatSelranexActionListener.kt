package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatSelranexAction

/** Told by a loader of the actions of a submittal: loaded, finished or failed. */
interface FatSelranexActionListener {
    fun onSelranexActionsLoadCompleted()
    fun onFatSelranexActionsLoaded(selranexActions: List<FatSelranexAction>)
    fun onFatSelranexActionsFetched(projectId: UUID)

    /** A listener that keeps observing; the loader's load-completed call reaches it as onLoadingComplete. */
    interface Infinite : FatSelranexActionListener {
        fun onLoadingComplete()
        override fun onSelranexActionsLoadCompleted() = onLoadingComplete()
    }
}
