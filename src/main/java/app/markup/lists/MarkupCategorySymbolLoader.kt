/*
 * Loads markup category-symbol rows and hands them to a weakly held listener. The query data is
 * built with no project, region or user argument, and the controller gets no source-table
 * listener. Results and errors reach the listener only while it is still reachable.
 */
package app.markup.lists

import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.MarkupSymbolCategorySymbol
import rx.Scheduler
import java.lang.ref.WeakReference

class MarkupCategorySymbolLoader(private val daosProvider: DaosProvider, private val subscribeOn: ExecutorScheduler, private val observeOn: Scheduler, private val listener: WeakReference<MarkupCategorySymbolListener>) : ControllerBoundScreen<List<MarkupSymbolCategorySymbol>>()
{
	override fun createController(): LoaderController
	{
		val data = daosProvider.markupSymbolCategorySymbolDao.buildQueryData()
		val query = QueryFactory.createListQuery(data)
		return LoaderFactory.createControllerForListener(query, this, null, subscribeOn, observeOn)
	}

	override fun onNext(t: List<MarkupSymbolCategorySymbol>)
	{
		listener.get()?.onSymbolsLoaded(t)
	}

	override fun onError(throwable: Throwable)
	{
		// Base error handling runs before the listener, if still alive, is told.
		super.onError(throwable)
		listener.get()?.onSymbolsError(throwable)
	}
}
