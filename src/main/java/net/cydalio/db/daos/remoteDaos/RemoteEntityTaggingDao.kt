package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.models.remoteModels.RemoteEntityTagging

interface RemoteEntityTaggingDao : RemoteModelDao<RemoteEntityTagging, UUID> {
    /** The pending calls of the taggings of one entity tag. */
    fun findAllRemoteCallsForTagWithId(entityTagId: UUID): List<RemoteEntityTagging>

    /** The pending calls of one tagging. */
    fun findAllRemoteCallsForTaggingWithId(entityTaggingId: UUID): List<RemoteEntityTagging>
}
