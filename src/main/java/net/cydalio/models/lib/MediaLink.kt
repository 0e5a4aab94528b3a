package net.cydalio.models.lib

import java.util.UUID

/**
 * Link from a media entity to a form, plan, RFI or task.
 */
sealed class MediaLink {
	data class ToForm(val formId: UUID) : MediaLink()
	/**
	 * Only the plan id is required; sheet and multi-hyperlink ids may be null.
	 */
	data class ToPlan(val planId: UUID, val sheetId: UUID?, val multiHyperlinkId: UUID?) :
		MediaLink()

	data class ToRfi(val rfiId: UUID) : MediaLink()
	data class ToTask(val taskId: UUID) : MediaLink()
}
