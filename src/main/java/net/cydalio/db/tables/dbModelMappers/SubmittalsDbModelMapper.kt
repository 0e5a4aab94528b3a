/*
 * Converts local database rows for submittals into the app's Submittal model, either from a plain
 * table row or from a joined query row that also carries names and spec section data. Both paths
 * fill Submittal with the same field-for-field assignments, so a column added to one should be
 * added to the other. The joined path also derives display strings: a spaced spec section number,
 * a "number — name" label and full person names. The only shared logic is the private number
 * formatter at the end, which both spec section fields call.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.SelectFatSubmittals
import net.cydalio.db.local.Submittals
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAssignee
import net.cydalio.models.lib.FatSubmittal

/**
 * Stateless singleton, so its extension functions can be used from any thread without setup.
 */
object SubmittalsDbModelMapper : DbModelMapper<Submittal, Submittals> {
    /**
     * Builds the enriched submittal from one joined query row. Columns named with the selranex_
     * prefix feed the submittal number, section, type and code fields, and code becomes
     * companyCode. The assignee name depends only on assignee_user_id being non-null, not on the
     * name columns. If the spec section number is null, both spec section fields are null.
     * Otherwise "033000" with name "Concrete" gives specSectionNumber "03 30 00" and label "03 30
     * 00 — Concrete".
     */
    fun SelectFatSubmittals.mapToFatSubmittal() =
        FatSubmittal(
            submittal = Submittal(
                id = id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                projectId = project_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                submittalNumber = selranex_number,
                name = name,
                status = status,
                sectionId = selranex_section_id,
                description = description,
                submittedAt = submitted_at,
                companyCode = code,
                submittedByUserId = submitting_user_id,
                submittalTypeId = selranex_type_id,
                submittalTypeName = selranex_type_name,
                revisionNumber = revision_number,
                requestingUserId = requesting_user_id,
                submitByDate = submit_by_date,
                assignedAt = assigned_at,
                approvedAt = approved_at,
                approvingUserId = approving_user_id,
                approveByDate = approve_by_date,
                assigneeUserId = assignee_user_id,
                closingUserId = closing_user_id,
                closedAt = closed_at,
                reviewedAt = reviewed_at,
                creatorPmGroupId = creator_pm_group_id,
                specSectionId = spec_section_id,
                submittalCode = selranex_code,
                submittalAssignee = SubmittalAssignee(
                    email = assignee_email
                )
            ),
            specSectionNumber = mapSpecSectionNumber(),
            specSectionTitleAndNumber = mapSpecSectionNumber()?.let { number -> number + " — " + spec_section_name },
            creatorName = creator_first_name + " " + creator_last_name,
            assigneeName = if (assignee_user_id != null) assignee_first_name + " " + assignee_last_name else null,
            assigneePmGroupId = assignee_pm_group_id,
        )

    /**
     * Same Submittal assignments as the joined path, but from a plain table row, so there are no
     * derived names or spec section label.
     */
    override fun Submittals.mapToModel() =
        Submittal(
            id = id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            submittalNumber = selranex_number,
            name = name,
            status = status,
            sectionId = selranex_section_id,
            description = description,
            submittedAt = submitted_at,
            companyCode = code,
            submittedByUserId = submitting_user_id,
            submittalTypeId = selranex_type_id,
            submittalTypeName = selranex_type_name,
            revisionNumber = revision_number,
            requestingUserId = requesting_user_id,
            submitByDate = submit_by_date,
            assignedAt = assigned_at,
            approvedAt = approved_at,
            approvingUserId = approving_user_id,
            approveByDate = approve_by_date,
            assigneeUserId = assignee_user_id,
            closingUserId = closing_user_id,
            closedAt = closed_at,
            reviewedAt = reviewed_at,
            creatorPmGroupId = creator_pm_group_id,
            specSectionId = spec_section_id,
            submittalCode = selranex_code,
            submittalAssignee = SubmittalAssignee(
                email = assignee_email
            )
        )
}
// A section number without spaces is split into space-separated pairs of characters
private fun SelectFatSubmittals.mapSpecSectionNumber(): String? = spec_section_number?.let {
    // A value that already has a space, such as "03 30 00", is returned unchanged. Otherwise
    // chunked(2) groups characters from the left: "033000" becomes "03 30 00", and the odd-length
    // "12345" becomes "12 34 5". A null column skips this block and yields null.
    when {
        it.contains(" ") -> it
        else -> it.chunked(2).joinToString(separator = " ")
    }
}
