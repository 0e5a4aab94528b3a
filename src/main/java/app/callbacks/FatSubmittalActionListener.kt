package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatSubmittalAction

/** Told by a loader of the actions of a submittal: loaded, finished or failed. */
interface FatSubmittalActionListener {
    fun onSubmittalActionsLoadCompleted()
    fun onFatSubmittalActionsLoaded(submittalActions: List<FatSubmittalAction>)
    fun onFatSubmittalActionsFetched(projectId: UUID)

    /** A listener that keeps observing; the loader's load-completed call reaches it as onLoadingComplete. */
    interface Infinite : FatSubmittalActionListener {
        fun onLoadingComplete()
        override fun onSubmittalActionsLoadCompleted() = onLoadingComplete()
    }
}
