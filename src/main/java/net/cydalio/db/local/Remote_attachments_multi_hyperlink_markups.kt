/*
 * Holds one immutable row: UUID identifiers for the record, the markup, the hyperlink and the
 * project, plus an api event, a user id, a batch number and optional JSON text. The nested Adapter
 * bundles the column converters that map each UUID and event column to a String. equals, hashCode
 * and toString each cover all eight fields in declaration order, so rows with the same values
 * behave as equal keys in sets and maps.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

class Remote_attachments_multi_hyperlink_markups(
		val id: UUID,
		val attachment_multi_hyperlink_markup_id: UUID,
		val attachment_multi_hyperlink_id: UUID,
		val project_id: UUID,
		val api_event: RemoteAttachmentMultiHyperlinkMarkup.ApiEvent,
		val api_user_id: Long,
		val api_batch_number: Long,
		val json_string: String?
) {
	/**
	 * Has one ColumnAdapter for each UUID or ApiEvent column, each converting to String;
	 * api_user_id, api_batch_number and json_string have no adapter here.
	 */
	class Adapter( 	 val idAdapter: ColumnAdapter<UUID, String>,
					 val attachment_multi_hyperlink_markup_idAdapter: ColumnAdapter<UUID, String>,
					 val attachment_multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
					 val project_idAdapter: ColumnAdapter<UUID, String>,
					 val api_eventAdapter: ColumnAdapter<RemoteAttachmentMultiHyperlinkMarkup.ApiEvent, String> )
	/**
	 * After the same-reference shortcut, this compares every field by value and stops at the first
	 * mismatch; json_string uses Kotlin's null-safe !=, so two null strings count as equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Remote_attachments_multi_hyperlink_markups) return false
		if (id != other.id) return false
		if (attachment_multi_hyperlink_markup_id != other.attachment_multi_hyperlink_markup_id) return false
		if (attachment_multi_hyperlink_id != other.attachment_multi_hyperlink_id) return false
		if (project_id != other.project_id) return false
		if (api_event != other.api_event) return false
		if (api_user_id != other.api_user_id) return false
		if (api_batch_number != other.api_batch_number) return false
		if (json_string != other.json_string) return false
		return true
	}
	/**
	 * Builds the hash as result = 31 * result + next field's hash, in the same field order as
	 * equals, so equal rows always hash alike; a null json_string contributes 0.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + attachment_multi_hyperlink_markup_id.hashCode()
		result = 31 * result + attachment_multi_hyperlink_id.hashCode()
		result = 31 * result + project_id.hashCode()
		result = 31 * result + api_event.hashCode()
		result = 31 * result + api_user_id.hashCode()
		result = 31 * result + api_batch_number.hashCode()
		result = 31 * result + (json_string?.hashCode() ?: 0)
		return result
	}
	/**
	 * trimMargin removes the indentation and the leading | on each line, giving one "name: value"
	 * line per field between the bracket lines.
	 */
	override fun toString(): String {
		return """
      |Remote_attachments_multi_hyperlink_markups [
      |  id: $id
      |  attachment_multi_hyperlink_markup_id: $attachment_multi_hyperlink_markup_id
      |  attachment_multi_hyperlink_id: $attachment_multi_hyperlink_id
      |  project_id: $project_id
      |  api_event: $api_event
      |  api_user_id: $api_user_id
      |  api_batch_number: $api_batch_number
      |  json_string: $json_string
      |]
      """.trimMargin()
	}
}
