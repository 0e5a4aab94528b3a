/*
 * Contract for creating a form from a template and for reacting to an already loaded form, with
 * overridable default values.
 */
package app.forms

import net.cydalio.models.Form
import net.cydalio.models.FormTemplate

interface FormCreator {

    fun getMaxNameLength() = 255

    fun getFormKind() = 1

    fun onFormLoaded(form: Form)

    fun createForm(name: String, formTemplate: FormTemplate)
}
