/*
 * Loads markup symbol categories for a project's anchor region and passes them to a weakly held
 * listener. createController looks up the project, picks its region and builds a list query from
 * the category query data. It binds the query to this screen with no source-table listener. onNext
 * and onError pass emissions on only while the listener is still reachable.
 */
package app.markup.lists

import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.TargetBackendId
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class MarkupCategoryLoader(private val daosProvider: DaosProvider, private val subscribeOn: ExecutorScheduler, private val observeOn: Scheduler, private val listener: WeakReference<MarkupCategoryListener>, private val projectId: UUID) : ControllerBoundScreen<List<MarkupSymbolCategory>>()
{
	override fun createController(): LoaderController
	{
		val project = daosProvider.projectDao.findById(projectId)
		// If the project is not found or has no region, the US region is used, so categories still
		// load.
		val anchorRegion = project?.anchorRegion ?: TargetBackendId.US
		val data = daosProvider.markupSymbolCategoryDao.buildQueryData(anchorRegion)
		val query = QueryFactory.createListQuery(data)
		return LoaderFactory.createControllerForListener(query, this, null, subscribeOn, observeOn)
	}

	override fun onNext(t: List<MarkupSymbolCategory>)
	{
		listener.get()?.onCategoriesLoaded(t)
	}

	override fun onError(throwable: Throwable)
	{
		// Base error handling runs first; if the listener has been collected, it never hears of
		// the error.
		super.onError(throwable)
		listener.get()?.onCategoriesError(throwable)
	}
}
