/*
 * Listener that receives a fillable PDF form template attachment, completion, or a loading error.
 */
package app.form2

import net.cydalio.models.FillablePdfFormTemplateAttachment

interface FormTemplateCallback {

    fun onFormTemplateLoaded(formTemplateAttachment: FillablePdfFormTemplateAttachment)

    fun onFormTemplateComplete()

    fun onFormTemplateError(throwable: Throwable)
}
