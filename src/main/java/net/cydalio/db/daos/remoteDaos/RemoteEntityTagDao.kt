package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.models.remoteModels.RemoteEntityTag

interface RemoteEntityTagDao : RemoteModelDao<RemoteEntityTag, UUID> {
    /** The pending calls of one entity tag. */
    fun findAllRemoteCallsForTagWithId(entityTagId: UUID): List<RemoteEntityTag>
}
