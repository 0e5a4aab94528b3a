/*
 * Receives synced models for a project and can reset a single project by id; `in T` lets a handler
 * for a supertype accept subtypes.
 */
package app.sync3

import app.network.SyncResult
import java.util.UUID

interface ProjectRemoteDataHandler<in T> {
    fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<out T>)
    fun resetProject(forProjectId: UUID)
}
