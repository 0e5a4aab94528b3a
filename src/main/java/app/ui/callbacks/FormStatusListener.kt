/*
 * Asks whether a form may move to a status and is told when its status changes.
 */
package app.ui.callbacks

import net.cydalio.models.FormTemplateFormStatus

interface FormStatusListener {

  fun canChangeStatus(status: FormTemplateFormStatus): Boolean

  fun onStatusChanged(status: FormTemplateFormStatus)
}
