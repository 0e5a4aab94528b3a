package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatSubmittal

/** Told by a loader of the active submittals of a project: loaded, finished or failed. */
interface FatSubmittalsListener {
    fun onComplete()
    fun onFatSubmittalsLoaded(fatSubmittals: List<FatSubmittal>)
    fun onFatSubmittalsFetched(projectId: UUID)
}
