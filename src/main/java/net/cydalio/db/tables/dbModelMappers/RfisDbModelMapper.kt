/*
 * Turns rows of the rfis table, and rows of the SelectFatRfis join, into Rfi models. Both mappers
 * pass the same twenty-five columns by position to the Rfi constructor, so the order must follow
 * that constructor. The fat mapper also builds display names from joined user and company columns.
 * It returns these in a FatRfi together with three flags that describe the current user's relation
 * to the RFI.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfis
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

object RfisDbModelMapper : DbModelMapper<Rfi, Rfis> {
    override fun Rfis.mapToModel(): Rfi {
        return Rfi(
            this.id,
            this.created_at,
            this.updated_at,
            this.device_created_at,
            this.device_updated_at,
            this.deleted_at,
            this.project_id,
            this.creator_user_id,
            this.last_editor_user_id,
            this.answer,
            this.name,
            this.question,
            this.due_date,
            this.rfi_number,
            this.assignee_id,
            this.status,
            this.impact,
            this.location_id,
            this.suggestion,
            this.impact_notes,
            this.creator_pm_group_id,
            this.to_pm_group_id,
            this.last_answered_by_user_id,
            this.submitted_by_user_id,
            this.company_code
        )
    }

    fun SelectFatRfis.mapToFatRfi(): FatRfi {
        val rfi =
            Rfi(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.answer,
                this.name,
                this.question,
                this.due_date,
                this.rfi_number,
                this.assignee_id,
                this.status,
                this.impact,
                this.location_id,
                this.suggestion,
                this.impact_notes,
                this.creator_pm_group_id,
                this.to_pm_group_id,
                this.last_answered_by_user_id,
                this.submitted_by_user_id,
                this.company_code
            )

        // Kotlin string templates render a null part as the text null, so a creator with first
        // name A and no last name becomes "A null".
        val creatorName = "${this.creator_first_name} ${this.creator_last_name}"
        val companyName = this.company_name
        // The name is built only when assignee_id is set, so an unassigned RFI yields null instead
        // of "null null".
        val assigneeName = if (this.assignee_id != null) "${this.assignee_first_name} ${this.assignee_last_name}" else null

        // The three current-user flags come straight from the query columns without any change.
        return FatRfi(
            rfi,
            creatorName,
            assigneeName,
            companyName,
            this.current_user_within_rfi_pm_group,
            this.current_user_is_assignee,
            this.current_user_is_creator
        )
    }
}
