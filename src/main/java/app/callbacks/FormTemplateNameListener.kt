package app.callbacks

import net.cydalio.models.lib.FormWithTemplateName

/** Told by a loader of the forms of a project with their template names: loaded, finished or failed. */
interface FormTemplateNameListener {
    fun onComplete()
    fun onFormsWithTemplateNameLoaded(forms: List<FormWithTemplateName>)
    fun onError(throwable: Throwable)
}
