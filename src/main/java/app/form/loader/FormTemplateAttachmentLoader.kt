/*
 * Loads the fillable PDF template attachment of one form as a single datum and forwards it to a
 * weakly held FormTemplateCallback. createController asks the DAO for the form's query datum and
 * wraps it in a datum query. It gives that query, listeners built from the same data with the
 * project id and event bus, and both schedulers to LoaderFactory.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FormTemplateCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.models.FillablePdfFormTemplateAttachment
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class FormTemplateAttachmentLoader(
        private val formId: UUID,
        private val projectId: UUID,
        private val dao: FillablePdfFormTemplateAttachmentDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormTemplateCallback>
): ControllerBoundScreen<FillablePdfFormTemplateAttachment?>() {
    override fun clear() {
        listenerWr.get()?.onFormTemplateComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDatumForFormTemplateAttachmentForForm(formId)
        val datumQuery = QueryListenerFactory.createDatumQuery(queryData)
        return LoaderFactory.createController(datumQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: FillablePdfFormTemplateAttachment?) {
        // Null results are ignored, so onFormTemplateLoaded never receives null.
        if (t == null) return
        listenerWr.get()?.onFormTemplateLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFormTemplateError(throwable)
    }

}
