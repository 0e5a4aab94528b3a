/*
 * Loads the latest active fillable-PDF attachment value of one form as a single datum and forwards
 * it to a weakly held PdfAttachmentCallback. createController turns the DAO's query datum into a
 * datum query. It hands that query to LoaderFactory with listeners built from the same query data,
 * the project id and the event bus, plus both schedulers.
 */
package app.form.loader

import app.events.EventBus
import app.form2.PdfAttachmentCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class FormFillablePdfAttachmentLoader(
        private val projectId: UUID,
        private val formId: UUID,
        private val dao: FormSectionRecordInputValueDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<PdfAttachmentCallback>
): ControllerBoundScreen<RecordInputValue.FillablePdfAttachment?>() {
    override fun clear() {
        listenerWr.get()?.onPdfAttachmentComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao
                .buildQueryDatumForLatestActiveFillablePdfAttachmentRecordInputValueInForm(formId)
        val datumQuery = QueryListenerFactory.createDatumQuery(queryData)
        return LoaderFactory.createController(datumQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: RecordInputValue.FillablePdfAttachment?) {
        // A null result is dropped without notifying the callback, so onPdfAttachmentLoaded only
        // ever receives a non-null attachment.
        if (t == null) return
        listenerWr.get()?.onPdfAttachmentLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // Errors pass through unchanged and, like results, are lost if the callback has been
        // collected.
        listenerWr.get()?.onPdfAttachmentError(throwable)
    }

}
