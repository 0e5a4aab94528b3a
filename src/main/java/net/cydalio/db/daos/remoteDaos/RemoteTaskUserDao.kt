package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskUser

interface RemoteTaskUserDao : RemoteModelDao<RemoteTaskUser, UUID> {
    /** The pending calls of one task user. */
    fun findAllRemoteCallsForTaskUserWithId(taskUserId: UUID): List<RemoteTaskUser>
}
