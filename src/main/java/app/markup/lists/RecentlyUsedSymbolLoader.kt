/*
 * Loads the current user's recently used markup symbols for the project's anchor region and
 * delivers them to a weakly held listener. createController builds one query data object and uses
 * it twice. It serves as the list query, and also as a source-tables listener on the event bus.
 * Both go to the controller together. Results and errors reach the listener only while it is still
 * reachable.
 */
package app.markup.lists

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RecentlyUsedSymbolLoader(private val currentUserId: Long, private val projectId: UUID, private val daosProvider: DaosProvider, private val subscribeOn: ExecutorScheduler, private val observeOn: Scheduler, private val eventBus: EventBus, private val listener: WeakReference<RecentlyUsedSymbolListener>) : ControllerBoundScreen<List<MarkupSymbolRecentlyUsed>>()
{
	override fun createController(): LoaderController
	{
		val project = daosProvider.projectDao.findById(projectId)
		// If the project is not found or has no region, the US region is used.
		val anchorRegion = project?.anchorRegion ?: TargetBackendId.US
		val data = daosProvider.markupSymbolRecentlyUsedDao.buildQueryData(currentUserId, anchorRegion)
		val query = QueryFactory.createListQuery(data)
		// Derived from the same query data as the list query, and bound to the event bus given to
		// this loader.
		val sourceListener = QueryFactory.createSourceTablesListener(data, null, eventBus)
		return LoaderFactory.createControllerForListener(query, this, sourceListener, subscribeOn, observeOn)
	}

	override fun onNext(t: List<MarkupSymbolRecentlyUsed>)
	{
		listener.get()?.onRecentlyUsedLoaded(t)
	}

	override fun onError(throwable: Throwable)
	{
		// Only the listener is told of the error here; super.onError is not called, unlike the
		// other markup loaders.
		listener.get()?.onRecentlyUsedError(throwable)
	}
}
