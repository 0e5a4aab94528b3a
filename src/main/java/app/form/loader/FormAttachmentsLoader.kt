/*
 * Loads the active, non-sign attachment input values of one form and passes each result or error
 * to an AttachmentsCallback. createController builds one query description from formId and uses it
 * twice, once for the list loader and once for the listeners built with projectId and the event
 * bus, so both follow the same form.
 */
package app.form.loader

import app.events.EventBus
import app.form2.AttachmentsCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The callback is held only through a weak reference. Once it has been collected, get() returns
 * null and each notification below is skipped without error.
 */
class FormAttachmentsLoader(private val projectId: UUID,
                            private val formId: UUID,
                            private val recordInputValueDao: FormSectionRecordInputValueDao,
                            private val eventBus: EventBus,
                            private val loadOnScheduler: ExecutorScheduler,
                            private val observeOnScheduler: Scheduler,
                            private val listenerRef: WeakReference<AttachmentsCallback>) :
        ControllerBoundScreen<List<RecordInputValue.Attachment>>() {

    override fun clear() {
        listenerRef.get()?.onAttachmentsStarted()
    }

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveNonSignAttachmentRecordInputValuesInForm(formId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        // Both schedulers are handed to the factory unchanged; this class does no thread switching
        // of its own.
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(attachments: List<RecordInputValue.Attachment>) {
        listenerRef.get()?.onAttachmentsLoaded(attachments)
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onAttachmentsError(e)
    }
}
