/*
 * Receives the template a user picked from the picker list.
 */
package form.template.picker

import net.cydalio.models.FormTemplate

interface FormTemplateSelectionListener {
    fun onFormTemplateSelected(formTemplate: FormTemplate)
}
