/*
 * Builds a Form_template_form_statuses value from the sixteen decoded column values of the form
 * status query.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function16
import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Its Function16 type has the same parameter types as the mapper lambda a cursor mapper takes, so
 * this one stateless object can be passed there to get rows back as Form_template_form_statuses.
 */
internal object SelectStatusOfFormWithIdRowMapper: Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime,
        DateTime?, UUID, String, Int, Boolean, Long?,  UUID, ProjectUserRole, ProjectUserRole, Form_template_form_statuses> {
    /**
     * Each argument goes unchanged into the same position of the constructor, so the two parameter
     * orders must stay aligned.
     */
    override fun invoke(
        project_id: UUID,
        sequence: Long,
        revision: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id_: UUID,
        name: String,
        order_id: Int,
        is_initially_default: Boolean,
        template_status_id: Long?,
        form_template_id: UUID,
        role_to_bring_form_into_status: ProjectUserRole,
        role_to_take_form_out_of_status: ProjectUserRole
    ): Form_template_form_statuses = Form_template_form_statuses(
        project_id,
        sequence,
        revision,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at,
        id_,
        name,
        order_id,
        is_initially_default,
        template_status_id,
        form_template_id,
        role_to_bring_form_into_status,
        role_to_take_form_out_of_status
    )
}
