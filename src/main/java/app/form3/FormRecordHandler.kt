/*
 * Extends the detail handler with the user's project role, a form refresh, and submission of a
 * fillable PDF resource for one record input and value.
 */
package app.form3

import java.util.UUID

import net.cydalio.app.features.user.project.forms.form.detail.handler.FormDetailHandler
import net.cydalio.models.FillablePdfResource
import net.cydalio.models.lib.ProjectUserRole

interface FormRecordHandler : FormDetailHandler {
	fun getCurrentUserRole(): ProjectUserRole
	fun refreshForm()
	fun submitRecordInput(
		fillablePdfResource: FillablePdfResource,
		recordInputId: UUID,
		recordValueId: UUID
	)
}
