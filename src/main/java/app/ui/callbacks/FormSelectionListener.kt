/*
 * Notified when a form with its template name is chosen, or when the selection is cleared.
 */
package app.ui.callbacks

import net.cydalio.models.lib.FormWithTemplateName

interface FormSelectionListener {
    fun onSelectionCleared()

    fun onFormSelected(formWithTemplateName: FormWithTemplateName)
}
