/*
 * Applies backend-synced data locally; `in T` and `out T` let a supertype handler take subtype
 * results.
 */
package app.sync3

import app.network.SyncResult

interface RemoteDataHandler<in T> {
    fun applyNewData(newDataFromRemote: SyncResult.BackendSynced<out T>)
}
