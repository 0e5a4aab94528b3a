package app.callbacks

import java.util.UUID
import net.cydalio.models.MultiHyperlink

/** Told by a loader of a sheet's multi hyperlinks: loaded, finished or failed. */
interface MultiHyperlinkListener {
    fun onMultiHyperlinksLoaded(multiHyperlinks: List<MultiHyperlink>)
    fun onProjectSynced(projectId: UUID)
    fun onProjectFetched(projectId: UUID)
}
