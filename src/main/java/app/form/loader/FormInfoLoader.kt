/*
 * Loads a single form together with its user and status info and reports it to a
 * FormWithStatusCallback. It uses a datum query rather than a list query, so each emission is one
 * nullable value. The query data built from formId also drives the listeners made from projectId
 * and the event bus.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FormWithStatusCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FormDao
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * formId comes before projectId here, the reverse of the sibling loaders, so positional calls must
 * follow this order.
 */
class FormInfoLoader(private val formId: UUID, private val projectId: UUID, private val formDao: FormDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FormWithStatusCallback>) : ControllerBoundScreen<FormWithUserAndStatusInfo?>() {

    override fun clear() {
        listenerRef.get()?.onFormWithStatusComplete()
    }

    override fun createController(): LoaderController {
        val formQueryData = formDao.buildQueryDatumForFormWithUserAndStatusInfo(formId)
        val datumQueryLoader = QueryFactory.createDatumQuery(formQueryData)
        return LoaderFactory.createController(datumQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus),loadOnScheduler,observeOnScheduler)
    }

    override fun onNext(formWithUserAndStatusInfoOption: FormWithUserAndStatusInfo?) {
        // A null emission is reported as started rather than loaded, so the callback never
        // receives a null form.
        if (formWithUserAndStatusInfoOption == null) {
            listenerRef.get()?.onFormWithStatusStarted()
        } else {
            listenerRef.get()?.onFormWithStatusLoaded(formWithUserAndStatusInfoOption)
        }
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onFormWithStatusError(e)
    }

}
