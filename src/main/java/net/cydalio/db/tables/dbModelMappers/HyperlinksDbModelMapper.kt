/*
 * Turns rows from generated hyperlink queries into domain models by copying each column into the
 * matching camelCase property of net.cydalio.models.Hyperlink, with no conversion. The same
 * sixteen-field copy is repeated in all seven Hyperlink constructions, so a new hyperlink column
 * must be added to each of them. The SelectActive...Hyperlink types become
 * net.cydalio.models.lib.Hyperlink variants that add creator and editor names and emails. The
 * SelectActive...Hyperlinks types become HyperlinkInfo variants that add the name or numbering of
 * the linked form, floorplan or attachment. These are extension functions declared inside an
 * object, so callers need the object as dispatch receiver, for example inside
 * with(HyperlinksDbModelMapper).
 */
package net.cydalio.db.tables.dbModelMappers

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
 * Only mapToModel belongs to the DbModelMapper contract. The six other functions are not part of
 * that interface, so they can only be reached through this object directly.
 */
object HyperlinksDbModelMapper : DbModelMapper<Hyperlink, Hyperlinks> {
    /**
     * Every model field comes straight from its column, and deletedAt is copied as is. This
     * function therefore keeps rows whatever their deletion state, and any filtering has to happen
     * in the query.
     */
    override fun Hyperlinks.mapToModel() = Hyperlink(
        id = id,
        description = description,
        positionX = position_x,
        positionY = position_y,
        projectId = project_id,
        sheetId = sheet_id,
        floorplanId = floorplan_id,
        attachmentId = attachment_id,
        formId = form_id,
        creatorUserId = creator_user_id,
        lastEditorUserId = last_editor_user_id,
        createdAt = created_at,
        updatedAt = updated_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        deletedAt = deleted_at
    )

    /**
     * The result type is written fully qualified because the simple name Hyperlink here means the
     * imported net.cydalio.models.Hyperlink, which is used for the nested value. The first two and
     * last six arguments are positional, so their order must match the Form constructor. If two
     * neighbouring parameters share a type, swapping them would still compile and silently mix the
     * fields.
     */
    fun SelectActiveFormHyperlink.mapToFormHyperlink() =
        net.cydalio.models.lib.Hyperlink.Form(
            form_sequence_number,
            form_template_name,
            Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            ),
            creator_first_name,
            creator_last_name,
            creator_email,
            editor_first_name,
            editor_last_name,
            editor_email
        )

    /**
     * Builds the lighter list entry: beside the hyperlink it keeps only the form's sequence number
     * and template name, with no creator or editor details. Those two values are positional, so
     * they depend on the parameter order of HyperlinkInfo.Form.
     */
    fun SelectActiveFormHyperlinks.mapToFormHyperlinkInfo() =
        HyperlinkInfo.Form(
            form_sequence_number,
            form_template_name,
            hyperlink = Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            )
        )

    /**
     * Unlike the form variant, every argument is passed by name, so the parameter order of the
     * Floorplan wrapper does not matter here. It adds creator and editor name and email to the
     * copied hyperlink.
     */
    fun SelectActiveFloorplanHyperlink.mapToFloorplanHyperlink() =
        net.cydalio.models.lib.Hyperlink.Floorplan(
            hyperlink = Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            ),
            creatorFirstName = creator_first_name,
            creatorLastName = creator_last_name,
            creatorEmail = creator_email,
            editorFirstName = editor_first_name,
            editorLastName = editor_last_name,
            editorEmail = editor_email
        )

    /**
     * Reads the floorplan's name from the floorplans_name column into floorplanName. This is the
     * only value kept beside the hyperlink.
     */
    fun SelectActiveFloorplanHyperlinks.mapToFloorplanHyperlinkInfo() =
        HyperlinkInfo.Floorplan(
            floorplanName = floorplans_name,
            hyperlink = Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            )
        )

    /**
     * Has the same shape as the floorplan wrapper: the copied hyperlink plus creator and editor
     * name and email, all passed by name.
     */
    fun SelectActiveAttachmentHyperlink.mapToAttachmentHyperlink() =
        net.cydalio.models.lib.Hyperlink.Attachment(
            hyperlink = Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            ),
            creatorFirstName = creator_first_name,
            creatorLastName = creator_last_name,
            creatorEmail = creator_email,
            editorFirstName = editor_first_name,
            editorLastName = editor_last_name,
            editorEmail = editor_email
        )

    /**
     * Pairs the copied hyperlink with attachment_name. Like the other HyperlinkInfo builders, it
     * leaves out creator and editor details.
     */
    fun SelectActiveAttachmentHyperlinks.mapToAttachmentHyperlinkInfo() =
        HyperlinkInfo.Attachment(
            attachmentName = attachment_name,
            hyperlink = Hyperlink(
                id = id,
                description = description,
                positionX = position_x,
                positionY = position_y,
                projectId = project_id,
                sheetId = sheet_id,
                floorplanId = floorplan_id,
                attachmentId = attachment_id,
                formId = form_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            )
        )
}
