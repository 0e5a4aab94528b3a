/*
 * Builds Rfi models from local database rows. mapToModel copies a plain RFI row into Rfi;
 * mapToFatRfi builds the same Rfi from a joined query row, then adds display names, the company
 * name and flags about the current user. Both are member extensions, so this object must be the
 * receiver in scope to call them.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfis
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

object RfisDbModelMapper : DbModelMapper<Rfi, Rfis> {
    /**
     * Each argument is named, so a parameter added to Rfi has to be added here, in mapToFatRfi and
     * in RfiAttachmentsDbModelMapper.
     */
    override fun Rfis.mapToModel(): Rfi =
        Rfi(
            id = id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            projectId = project_id,
            answer = answer,
            name = name,
            question = question,
            deletedAt = deleted_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            createdAt = created_at,
            updatedAt = updated_at,
            dueDate = due_date,
            rfiNumber = rfi_number,
            assigneeId = assignee_id,
            status = status,
            impact = impact,
            locationId = location_id,
            suggestion = suggestion,
            impactNotes = impact_notes,
            creatorPmGroupId = creator_pm_group_id,
            lastAnsweredByUserId = last_answered_by_user_id,
            submittedByUserId = submitted_by_user_id,
            companyCode = company_code,
            toPmGroupId = to_pm_group_id,
        )

    /**
     * The Rfi part matches mapToModel field for field, but it reads from the query row type, so
     * the two cannot share one call.
     */
    fun SelectFatRfis.mapToFatRfi(): FatRfi {
        val rfi =
            Rfi(
                id = id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                projectId = project_id,
                answer = answer,
                name = name,
                question = question,
                deletedAt = deleted_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                createdAt = created_at,
                updatedAt = updated_at,
                dueDate = due_date,
                rfiNumber = rfi_number,
                assigneeId = assignee_id,
                status = status,
                impact = impact,
                locationId = location_id,
                suggestion = suggestion,
                impactNotes = impact_notes,
                creatorPmGroupId = creator_pm_group_id,
                lastAnsweredByUserId = last_answered_by_user_id,
                submittedByUserId = submitted_by_user_id,
                companyCode = company_code,
                toPmGroupId = to_pm_group_id,
            )
        // The flags are copied as the query computed them, so who counts as the current user is
        // decided in the query, not here. creatorName always joins first and last name with one
        // space, so Ann and Lee give Ann Lee; assigneeName depends on assignee_id, not on the name
        // columns.
        return FatRfi(
            rfi = rfi,
            creatorName = creator_first_name + " " + creator_last_name,
            // No assignee name when the RFI has no assignee
            assigneeName = assignee_id?.let { assignee_first_name + " " + assignee_last_name },
            companyName = company_name,
            currentUserWithinRfiPmGroup = current_user_within_rfi_pm_group,
            currentUserIsAssignee = current_user_is_assignee,
            currentUserIsCreator = current_user_is_creator,
        )
    }
}
