/*
 * Wraps the ImpromptuApiDelegate base (imported as ApiDelegateBase) around any service: the caller
 * passes a service class and a selector that picks that service's batch method, and
 * getBatchFunction builds the service and returns that method.
 */
package net.cydalio.app.networking.apiDelegates

import java.util.UUID
import kotlin.reflect.KClass
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.AppDependencies
import sync.ProjectDataStore
import net.cydalio.app.networking.apiDelegates.ImpromptuApiDelegate as ApiDelegateBase

class BatchedFetchDelegate<T : Any, E : Any, C : ProjectDataStore<in T>>(
    deps: AppDependencies,
    private val endpointClass: KClass<E>,
    private val batchFetcher: (E) -> ((UUID, String, Boolean) -> Call<List<T>>),
    callback: C
) : ApiDelegateBase<T, C, RemoteModel<*>>(deps, callback) {
    /**
     * createApi is called each time this runs, not once at construction.
     */
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<T>> =
        batchFetcher(createApi(endpointClass))

}
