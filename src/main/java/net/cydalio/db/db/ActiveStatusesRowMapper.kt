/*
 * Builds a Form_template_form_statuses from the sixteen decoded column values, passing them on in
 * the same order. Its function type matches the mapper parameter of ActiveStatusesCursorMapper, so
 * it can serve there to yield plain row objects.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * A stateless singleton, so one instance can back every query that maps to this row type.
 */
internal object ActiveStatusesRowMapper: (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Int, Boolean, Long?, UUID, ProjectUserRole, ProjectUserRole) -> Form_template_form_statuses {
  override fun invoke(project_id: UUID, version: Long, order: Long, created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, name: String, position: Int, is_active: Boolean, sync_version: Long?, form_template_id_: UUID, role_to_bring_form_into_status: ProjectUserRole, role_to_take_form_out_of_status: ProjectUserRole): Form_template_form_statuses = Form_template_form_statuses(project_id, version, order, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name, position, is_active, sync_version, form_template_id_, role_to_bring_form_into_status, role_to_take_form_out_of_status)
}
