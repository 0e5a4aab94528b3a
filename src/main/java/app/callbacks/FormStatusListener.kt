package app.callbacks

import net.cydalio.models.FormTemplateFormStatus

/** Told by a loader of the statuses of a form template: loaded, finished or failed. */
interface FormStatusListener {
    fun onComplete()
    fun onFormStatusesLoaded(statuses: List<FormTemplateFormStatus>)
    fun onError(throwable: Throwable)
}
