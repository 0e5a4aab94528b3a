package net.cydalio.db.daos.remoteDaos

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.models.Model

/**
 * DAO of a remote table: each row is an API call waiting to be sent for a local model, in the
 * order of its batch number.
 */
interface RemoteModelDao<T : Model<out UUID>, ID> : Dao<T, UUID> {
    /** Removes the pending calls of one project. */
    fun deleteAllIn(projectId: UUID)

    /** Whether calls for the local model with this id are still waiting to be sent. */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: ID): Boolean

    /** The call to send next, or null when none waits. */
    fun findTopPersistedApiCall(): T?
}
