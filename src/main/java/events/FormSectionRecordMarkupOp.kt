package events

import net.cydalio.models.FormSectionRecordInputValueMarkup

/**
 * A markup change on a form section record value made in the app; update carries the old and new
 * markup.
 */
sealed class FormSectionRecordMarkupOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val markup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
	class Update(val oldMarkup: FormSectionRecordInputValueMarkup, val newMarkup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
	class Delete(val markup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
}
