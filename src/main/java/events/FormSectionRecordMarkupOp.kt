package events

import net.cydalio.models.FormSectionRecordInputValueMarkup

/**
 * A change to the markup of a form record value made in the app.
 */
sealed class FormSectionRecordMarkupOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Create(val markup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
	class Update(val oldMarkup: FormSectionRecordInputValueMarkup, val newMarkup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
	class Delete(val markup: FormSectionRecordInputValueMarkup, apiUserId: Long, apiBatchNumber: Long) : FormSectionRecordMarkupOp(apiUserId, apiBatchNumber)
}
