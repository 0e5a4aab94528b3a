/*
 * Loads the active, non-sign attachment input values of one record value and passes each list or
 * error to an AttachmentsCallback. It matches FormAttachmentsLoader except that the query is keyed
 * by recordValueId instead of a form id. The same query data drives both the list loader and its
 * listeners.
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

class RecordValueAttachmentsLoader(private val projectId: UUID,
                            private val recordValueId: UUID,
                            private val recordInputValueDao: FormSectionRecordInputValueDao,
                            private val eventBus: EventBus,
                            private val loadOnScheduler: ExecutorScheduler,
                            private val observeOnScheduler: Scheduler,
                            private val listenerRef: WeakReference<AttachmentsCallback>) :
        ControllerBoundScreen<List<RecordInputValue.Attachment>>() {

    override fun clear() {
        // Clearing is reported as a start of loading, not as an empty attachment list.
        listenerRef.get()?.onAttachmentsStarted()
    }

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveNonSignAttachmentRecordInputValuesInRecordValue(recordValueId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(attachments: List<RecordInputValue.Attachment>) {
        // An empty list is forwarded as an ordinary loaded result.
        listenerRef.get()?.onAttachmentsLoaded(attachments)
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onAttachmentsError(e)
    }
}
