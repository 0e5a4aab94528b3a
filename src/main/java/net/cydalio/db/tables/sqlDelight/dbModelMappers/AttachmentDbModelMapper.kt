/*
 * Turns generated Attachments rows and plan-link query rows into app models. Each mapper only
 * reads the row's columns, so a field added to a row or model has to be carried over here by hand.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Attachments
import net.cydalio.db.local.SelectComponentsForMediaLinkToFloorplanForAttachment
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink

object AttachmentDbModelMapper : DbModelMapper<Attachment, Attachments> {

    /**
     * Arguments are positional, so their order has to follow the Attachment constructor's
     * parameter order exactly; swapping two columns of the same type, such as latitude and
     * longitude, would still compile.
     */
    override fun Attachments.mapToModel(): Attachment {
        return Attachment(
            id,
            name,
            thumb_url,
            original_file_url,
            full_file_url,
            kind,
            origin,
            latitude,
            longitude,
            project_id,
            creator_user_id,
            last_editor_user_id,
            folder_id,
            visibility_permission,
            created_at,
            updated_at,
            device_created_at,
            device_updated_at,
            deleted_at,
            flattened_file_url,
        )
    }

    /**
     * Each row is a plan link: its floorplan, sheet and multi-hyperlink become a ToPlan link.
     */
    fun SelectComponentsForMediaLinkToFloorplanForAttachment.mapToMediaLinkToPlan(): MediaLink.ToPlan =
        MediaLink.ToPlan(
            planId = floorplan_id,
            sheetId = sheet_id,
            multiHyperlinkId = multi_hyperlink_id,
        )
}
