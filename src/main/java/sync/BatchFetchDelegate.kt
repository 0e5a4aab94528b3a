/*
 * Lets ImpromptuApiDelegate fetch lists of T from any service type: getFetchFunction looks up the
 * service for endpointClass and hands it to batchFetcher, which returns the call factory.
 */
package sync

import kotlin.reflect.KClass
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call

class BatchFetchDelegate<T : Any, E : Any, B : RegionalDataStore<in T>>(
        deps: AppDependencies,
        private val endpointClass: KClass<E>,
        private val batchFetcher: (E) -> (String, TargetBackend, Boolean) -> Call<List<T>>,
        callback: B) :
        ImpromptuApiDelegate<T, B, RemoteModel<*>>(deps, callback) {

    override fun getFetchFunction() = batchFetcher(getService(endpointClass))
}
