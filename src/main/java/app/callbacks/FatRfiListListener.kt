package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatRfi

/** Told by a loader of the active RFIs of a project: loaded, finished or failed. */
interface FatRfiListListener {
    fun onRfisLoadCompleted()
    fun onFatRfisLoaded(fatRfis: List<FatRfi>)
    fun onFatRfisFetched(projectId: UUID)
}
