package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatSelranex

/** Told by a loader of the active submittals of a project: loaded, finished or failed. */
interface FatSubmittalsListener {
    fun onComplete()
    fun onFatSubmittalsLoaded(fatSubmittals: List<FatSelranex>)
    fun onFatSubmittalsFetched(projectId: UUID)
}
