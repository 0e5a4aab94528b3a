/*
 * Holds one flat hyperlink record as an immutable Kotlin data class, with value-based equals,
 * hashCode and copy generated from every property and a hand-written multi-line toString.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

/**
 * sheet_id and attachment_id are required, while floorplan_id, form_id and both position
 * coordinates may be null. Creator and editor each carry their own nullable name and email trio.
 */
data class SelectActiveAttachmentHyperlink(
        val project_id : UUID,
        val creator_user_id : Long,
        val last_editor_user_id : Long,
        val created_at : DateTime?,
        val updated_at : DateTime?,
        val device_created_at : DateTime,
        val device_updated_at : DateTime,
        val deleted_at : DateTime?,
        val id : UUID,
        val description : String?,
        val position_x : Int?,
        val position_y : Int?,
        val sheet_id : UUID,
        val floorplan_id : UUID?,
        val attachment_id : UUID,
        val form_id : UUID?,
        val creator_first_name : String?,
        val creator_last_name : String?,
        val creator_email : String?,
        val editor_first_name : String?,
        val editor_last_name : String?,
        val editor_email : String?
                                          ) {
    /**
     * trimMargin removes each line's indent through '|', so a null position_x renders as "
     * position_x: null".
     */
    override fun toString(): String = """
  |SelectActiveAttachmentHyperlink [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  description: $description
  |  position_x: $position_x
  |  position_y: $position_y
  |  sheet_id: $sheet_id
  |  floorplan_id: $floorplan_id
  |  attachment_id: $attachment_id
  |  form_id: $form_id
  |  creator_first_name: $creator_first_name
  |  creator_last_name: $creator_last_name
  |  creator_email: $creator_email
  |  editor_first_name: $editor_first_name
  |  editor_last_name: $editor_last_name
  |  editor_email: $editor_email
  |]
  """.trimMargin()
}
