/*
 * Creates a form from a template through SingleRequestRunner and reports the outcome to a callback
 * held by WeakReference. createForm starts a performance trace, then subscribes a single whose
 * work calls FormService.createFormFromTemplate with the app component's daos and stores. A
 * created form goes to FormCreatedAction, and errors go to CreationErrorHandler. onFormLoaded
 * handles an existing form by looking up its template name and reporting it with isFormCreation
 * false. Once the callback has been collected, every report is dropped without notice.
 */
package app.forms

import app.forms.service.FormService
import app.perf.PerfTraceRegistry as EventTracker
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.analytics.performance.PerfTraceConstants.ActionType
import net.cydalio.analytics.performance.PerfTraceConstants.ScreenType
import net.cydalio.app.core.AppComponent
import net.cydalio.app.exceptions.ChecksumMismatchException
import net.cydalio.app.exceptions.NoActiveFormStatusFoundException
import net.cydalio.app.exceptions.NoFormTemplateFoundException
import net.cydalio.app.exceptions.NullChecksumException
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.ThrowableHandler
import net.cydalio.models.Form
import net.cydalio.models.FormTemplate
import rx.functions.Action1

class FormCreatorImpl(
        private val currentUserId: Long,
        private val projectId: UUID,
        private val subscriberForUi: SingleRequestRunner,
        private val appComponent: AppComponent,
        private val callbackWr: WeakReference<FormCreatorCallback>)
    : FormCreator {

    /**
     * Read from the app component on every access rather than cached in this class.
     */
    private val perfTracer: EventTracker
        get() = appComponent.eventTracker

    override fun onFormLoaded(form: Form) {
        // A template id with no matching template gives an empty name instead of failing.
        val templateName = appComponent.daos.formTemplateDao.findById(form.formTemplateId)?.name.orEmpty()
        callbackWr.get()?.onFormCreated(form, templateName, false)
    }

    override fun createForm(name: String, formTemplate: FormTemplate) {

        // Tags the render-time trace with its source, which is the created-action string followed
        // by the form-list screen string.
        perfTracer.getOrCreateTrace("fw_form_creation_render_time")
                .putAttribute("fw_form_creation_source", ActionType.CREATED.action + ScreenType.FORM_LIST.screen)


        // Success and error go to separate objects that each hold only the weak callback, so this
        // subscription does not keep the callback alive.
        subscriberForUi.subscribeSingle(
                FormCreatedAction(
                    formTemplateName = formTemplate.name,
                    isFormCreation = true,
                    callbackWr = callbackWr),
                CreationErrorHandler(callbackWr)
        ) {
            FormService.createFormFromTemplate(
                    formTemplate.id,
                    projectId,
                    currentUserId,
                    name,
                    appComponent.daos,
                    appComponent.fileStore,
                    appComponent.searchHelper,
                    appComponent.curationStore
            ).map { it }
        }
    }

    interface FormCreatorCallback {
        fun onFormCreated(form: Form, formTemplateName: String, isFormCreation: Boolean)

        fun onCreationFailed()
    }

    private class FormCreatedAction(
            private val formTemplateName: String,
            private val callbackWr: WeakReference<FormCreatorCallback>,
            private val isFormCreation: Boolean)
    : Action1<Form?> {
        /**
         * A null form triggers no callback at all, neither success nor failure.
         */
        override fun call(form: Form?) {
            if (null != form) {
                callbackWr.get()?.onFormCreated(form, formTemplateName, isFormCreation)
            }
        }
    }

    private class CreationErrorHandler(
            private val callbackWr: WeakReference<FormCreatorCallback>)
    : ThrowableHandler {
        /**
         * Only these four exception types count as creation failures. They notify the callback and
         * return true. Any other throwable returns false and is left unhandled here.
         */
        override fun handle(throwable: Throwable): Boolean {
            if (throwable is ChecksumMismatchException
                    || throwable is NoActiveFormStatusFoundException
                    || throwable is NoFormTemplateFoundException
                    || throwable is NullChecksumException) {
                callbackWr.get()?.onCreationFailed()
                return true
            }
            return false
        }
    }
}
