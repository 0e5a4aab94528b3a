package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatRfiRelation

/** Told by a loader of the relations of an RFI: loaded, finished or failed. */
interface FatRfiRelationListener {
    fun onFatRfiRelationsFetched(projectId: UUID)
    fun onFatRfiRelationsLoaded(fatRfiRelations: List<FatRfiRelation>)
    fun onFatRfiRelationsLoadFailed()
}
