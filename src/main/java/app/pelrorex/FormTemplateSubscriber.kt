/*
 * Loads the active form templates of one project and forwards refresh requests, results and errors
 * to a listener held through a WeakReference. createController builds a list query from the DAO's
 * query data. It then builds a loader controller that loads on the executor scheduler, delivers on
 * the observe scheduler and uses event-bus listeners built for the project. Results arrive in
 * onNext.
 */
package app.pelrorex

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.models.FormTemplate
import java.lang.ref.WeakReference
import java.util.UUID
import rx.Scheduler

class FormTemplateSubscriber constructor(
  private val projectId: UUID,
  private val formTemplateDao: FormTemplateDao,
  private val eventBus: EventBus,
  private val loadOnScheduler: ExecutorScheduler,
  private val observeOnScheduler: Scheduler,
  private val listenerWr: WeakReference<FormTemplateListener>
): ControllerBoundScreen<List<FormTemplate>>() {

  override fun createController(): LoaderController {
    val data = formTemplateDao.buildQueryDataForActiveFormTemplatesIn(projectId)
    val query = QueryListenerFactory.createListQuery(data)
    return LoaderFactory.createController(
        query,
        this,
        QueryListenerFactory.buildListeners(data, projectId, eventBus),
        loadOnScheduler,
        observeOnScheduler
    )
  }

  /**
   * Every callback here does nothing once the weakly held listener has been garbage collected.
   */
  fun onLoadRequested() {
    listenerWr.get()?.onRefreshRequested()
  }

  override fun onNext(templates: List<FormTemplate>) {
    listenerWr.get()?.onFormTemplatesLoaded(templates)
  }

  override fun onError(throwable: Throwable) {
    listenerWr.get()?.onLoadError(throwable)
  }

}
