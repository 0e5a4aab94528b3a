/*
 * Turns database rows for hyperlinks into domain models. A plain table row becomes a Hyperlink.
 * Each active attachment, floorplan or form query row becomes a wrapper that holds that same
 * Hyperlink plus the query's joined columns. Every method builds the inner Hyperlink by copying
 * the same sixteen columns, so a column added to Hyperlink must be copied in all seven places. The
 * singular query rows produce models.lib.Hyperlink variants carrying creator and last editor names
 * and emails. The plural query rows produce HyperlinkInfo variants carrying only the linked item's
 * name or form details.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Hyperlinks
import net.cydalio.db.local.SelectActiveAttachmentHyperlink
import net.cydalio.db.local.SelectActiveAttachmentHyperlinks
import net.cydalio.db.local.SelectActiveFloorplanHyperlink
import net.cydalio.db.local.SelectActiveFloorplanHyperlinks
import net.cydalio.db.local.SelectActiveFormHyperlink
import net.cydalio.db.local.SelectActiveFormHyperlinks
import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

/**
 * Implements DbModelMapper with the model type first and the table row type second, the same order
 * every mapper here uses. The object has no fields, so one shared instance serves all callers.
 */
internal object HyperlinksDbModelMapper : DbModelMapper<Hyperlink, Hyperlinks> {
    /**
     * Extension form required by DbModelMapper. It only forwards to the named function below, so
     * row.mapToModel() and mapToModel(row) always return equal results.
     */
    override fun Hyperlinks.mapToModel() = mapToModel(this)

    /**
     * On the JVM the extension above compiles to mapToModel(Hyperlinks), because the receiver
     * becomes the first parameter. That is the same signature as this function, so without
     * renaming this one to mapRowToModel the object would not compile because of the clash. Kotlin
     * callers still call it as mapToModel.
     */
    @JvmName("mapRowToModel")
    fun mapToModel(row: Hyperlinks) =
        Hyperlink(
            id = row.id,
            description = row.description,
            positionX = row.position_x,
            positionY = row.position_y,
            projectId = row.project_id,
            sheetId = row.sheet_id,
            floorplanId = row.floorplan_id,
            attachmentId = row.attachment_id,
            formId = row.form_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
        )

    /**
     * Wraps the shared Hyperlink in models.lib.Hyperlink.Attachment and adds the creator and last
     * editor names and emails from the query. The type is fully qualified because the simple name
     * Hyperlink already means the imported net.cydalio.models.Hyperlink.
     */
    fun mapToAttachmentHyperlink(row: SelectActiveAttachmentHyperlink) =
        net.cydalio.models.lib.Hyperlink.Attachment(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            creatorUserFirstName = row.creator_first_name,
            creatorUserLastName = row.creator_last_name,
            creatorUserEmail = row.creator_email,
            lastEditorUserFirstName = row.editor_first_name,
            lastEditorUserLastName = row.editor_last_name,
            lastEditorUserEmail = row.editor_email,
        )

    /**
     * Same shape as the attachment mapping: the sixteen hyperlink columns plus creator and editor
     * first name, last name and email from the joined query. It carries no floorplan name, which
     * only appears in the HyperlinkInfo.Floorplan mapping further down.
     */
    fun mapToFloorplanHyperlink(row: SelectActiveFloorplanHyperlink) =
        net.cydalio.models.lib.Hyperlink.Floorplan(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            creatorUserFirstName = row.creator_first_name,
            creatorUserLastName = row.creator_last_name,
            creatorUserEmail = row.creator_email,
            lastEditorUserFirstName = row.editor_first_name,
            lastEditorUserLastName = row.editor_last_name,
            lastEditorUserEmail = row.editor_email,
        )

    /**
     * Form variant of the singular query mapping. Besides the creator and editor fields it keeps
     * form_sequence_number and form_template_name, so a caller gets both the form's identity and
     * the people who created and last edited the link from one row.
     */
    fun mapToFormHyperlink(row: SelectActiveFormHyperlink) =
        net.cydalio.models.lib.Hyperlink.Form(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            formSequenceNumber = row.form_sequence_number,
            formTemplateName = row.form_template_name,
            creatorUserFirstName = row.creator_first_name,
            creatorUserLastName = row.creator_last_name,
            creatorUserEmail = row.creator_email,
            lastEditorUserFirstName = row.editor_first_name,
            lastEditorUserLastName = row.editor_last_name,
            lastEditorUserEmail = row.editor_email,
        )

    /**
     * Maps a row of the plural form query into HyperlinkInfo.Form. It keeps the form sequence
     * number and template name but none of the creator or editor names and emails that
     * mapToFormHyperlink copies.
     */
    fun mapToFormHyperlinkInfo(row: SelectActiveFormHyperlinks) =
        HyperlinkInfo.Form(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            formSequenceNumber = row.form_sequence_number,
            formTemplateName = row.form_template_name,
        )

    /**
     * Maps a plural attachment query row to HyperlinkInfo.Attachment. The only column used beyond
     * the hyperlink table is attachment_name.
     */
    fun mapToAttachmentHyperlinkInfo(row: SelectActiveAttachmentHyperlinks) =
        HyperlinkInfo.Attachment(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            attachmentName = row.attachment_name,
        )

    /**
     * Maps a plural floorplan query row to HyperlinkInfo.Floorplan. The name is read from the
     * column floorplans_name, unlike attachment_name in the attachment query, so a change to that
     * column name in the query must be mirrored here.
     */
    fun mapToFloorplanHyperlinkInfo(row: SelectActiveFloorplanHyperlinks) =
        HyperlinkInfo.Floorplan(
            hyperlink = Hyperlink(
                id = row.id,
                description = row.description,
                positionX = row.position_x,
                positionY = row.position_y,
                projectId = row.project_id,
                sheetId = row.sheet_id,
                floorplanId = row.floorplan_id,
                attachmentId = row.attachment_id,
                formId = row.form_id,
                creatorUserId = row.creator_user_id,
                lastEditorUserId = row.last_editor_user_id,
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                deviceCreatedAt = row.device_created_at,
                deviceUpdatedAt = row.device_updated_at,
                deletedAt = row.deleted_at,
            ),
            floorplanName = row.floorplans_name,
        )
}
