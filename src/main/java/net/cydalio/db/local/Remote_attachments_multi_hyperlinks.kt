/*
 * Holds one immutable row linking an attachment to a hyperlink, with two optional UUIDs for
 * flattened and thumbnail files to be uploaded, a project id, an api event, a user id, a batch
 * number and optional JSON text. The nested Adapter gathers the converters that turn each UUID and
 * event column into a String. equals and hashCode both use all eleven fields in the same order, so
 * any two rows that are equal also hash alike. toString prints each field on its own line.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

class Remote_attachments_multi_hyperlinks(
		val id: UUID,
		val attachment_multi_hyperlink_id: UUID,
		val attachment_id: UUID,
		val flattened_file_to_be_uploaded_id: UUID?,
		val thumb_file_to_be_uploaded_id: UUID?,
		val multi_hyperlink_id: UUID,
		val project_id: UUID,
		val api_event: RemoteAttachmentMultiHyperlink.ApiEvent,
		val api_user_id: Long,
		val api_batch_number: Long,
		val json_string: String?
) {
	/**
	 * Holds eight converters, one for each UUID or ApiEvent column, including the two nullable
	 * file-upload ids; api_user_id, api_batch_number and json_string have no adapter.
	 */
	class Adapter( 	 val idAdapter: ColumnAdapter<UUID, String>,
					 val attachment_multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
					 val attachment_idAdapter: ColumnAdapter<UUID, String>,
					 val flattened_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
					 val thumb_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
					 val multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
					 val project_idAdapter: ColumnAdapter<UUID, String>,
					 val api_eventAdapter: ColumnAdapter<RemoteAttachmentMultiHyperlink.ApiEvent, String> )
	/**
	 * Returns true only when all eleven fields match, checked in declaration order and stopping at
	 * the first difference.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Remote_attachments_multi_hyperlinks) return false
		if (id != other.id) return false
		if (attachment_multi_hyperlink_id != other.attachment_multi_hyperlink_id) return false
		if (attachment_id != other.attachment_id) return false
		/**
		 * The two file-upload ids may be null: null against null counts as equal, and null against
		 * any UUID counts as different.
		 */
		if (flattened_file_to_be_uploaded_id != other.flattened_file_to_be_uploaded_id) return false
		if (thumb_file_to_be_uploaded_id != other.thumb_file_to_be_uploaded_id) return false
		if (multi_hyperlink_id != other.multi_hyperlink_id) return false
		if (project_id != other.project_id) return false
		if (api_event != other.api_event) return false
		if (api_user_id != other.api_user_id) return false
		if (api_batch_number != other.api_batch_number) return false
		if (json_string != other.json_string) return false
		return true
	}
	/**
	 * Uses the same fields and order as equals, folding each in as result = 31 * result + hash, so
	 * rows that are equal always produce the same hash.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + attachment_multi_hyperlink_id.hashCode()
		result = 31 * result + attachment_id.hashCode()
		// A null file id contributes 0, so a row with both file ids null gets two steps of 31 *
		// result + 0 at this point.
		result = 31 * result + (flattened_file_to_be_uploaded_id?.hashCode() ?: 0)
		result = 31 * result + (thumb_file_to_be_uploaded_id?.hashCode() ?: 0)
		result = 31 * result + multi_hyperlink_id.hashCode()
		result = 31 * result + project_id.hashCode()
		result = 31 * result + api_event.hashCode()
		result = 31 * result + api_user_id.hashCode()
		result = 31 * result + api_batch_number.hashCode()
		result = 31 * result + (json_string?.hashCode() ?: 0)
		return result
	}
	/**
	 * trimMargin strips the indentation and the | margin, so each field appears on its own "name:
	 * value" line, and nulls print as "null".
	 */
	override fun toString(): String {
		return """
      |Remote_attachments_multi_hyperlinks [
      |  id: $id
      |  attachment_multi_hyperlink_id: $attachment_multi_hyperlink_id
      |  attachment_id: $attachment_id
      |  flattened_file_to_be_uploaded_id: $flattened_file_to_be_uploaded_id
      |  thumb_file_to_be_uploaded_id: $thumb_file_to_be_uploaded_id
      |  multi_hyperlink_id: $multi_hyperlink_id
      |  project_id: $project_id
      |  api_event: $api_event
      |  api_user_id: $api_user_id
      |  api_batch_number: $api_batch_number
      |  json_string: $json_string
      |]
      """.trimMargin()
	}
}
