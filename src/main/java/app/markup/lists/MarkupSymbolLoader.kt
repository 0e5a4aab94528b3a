package app.markup.lists

import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.TargetBackendId
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads markup symbols for the project's anchor region into a weakly held listener.
 */
class MarkupSymbolLoader(private val daosProvider: DaosProvider, private val subscribeOn: ExecutorScheduler, private val observeOn: Scheduler, private val listener: WeakReference<MarkupSymbolListener>, private val projectId: UUID) : ControllerBoundScreen<List<MarkupSymbol>>()
{
	override fun createController(): LoaderController
	{
		val project = daosProvider.projectDao.findById(projectId)
		// A missing project or region means US symbols are shown.
		val anchorRegion = project?.anchorRegion ?: TargetBackendId.US
		val data = daosProvider.markupSymbolDao.buildQueryData(anchorRegion)
		val query = QueryFactory.createListQuery(data)
		return LoaderFactory.createControllerForListener(query, this, null, subscribeOn, observeOn)
	}

	override fun onNext(t: List<MarkupSymbol>)
	{
		listener.get()?.onMarkupSymbolsLoaded(t)
	}

	override fun onError(throwable: Throwable)
	{
		super.onError(throwable)
		// The base class handles the error before the listener is notified.
		listener.get()?.onMarkupSymbolsError(throwable)
	}
}
