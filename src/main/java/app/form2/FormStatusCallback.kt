/*
 * Listener for a form's status: the loaded status, a not-editable signal, completion, or an error.
 */
package app.form2

import net.cydalio.models.FormTemplateFormStatus

interface FormStatusCallback {

    fun onStatusError(throwable: Throwable)

    fun onStatusLoaded(status: FormTemplateFormStatus)

    fun onStatusNotEditable()

    fun onStatusComplete()
}
