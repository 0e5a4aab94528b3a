/*
 * Builds a SelectFormWithUserAndStatusInfo from the 27 decoded values of one joined row; its
 * function type matches the mapper parameter of
 * FormsQueriesSelectFormWithUserAndStatusInfoCursorMapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectFormWithUserAndStatusInfo
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Declared as a lambda value rather than an object, it forwards every parameter by position to the
 * constructor. The parameter order must match both the cursor mapper's argument order and the
 * constructor's. Neighbouring values of the same type, such as the three trailing String? names,
 * would not be caught by the compiler if swapped.
 */
internal val FormsQueriesSelectFormWithUserAndStatusInfoRowMapper: (
    UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Long?,
    FormKind, String, UUID, UUID, Long, DateTime?, DateTime?, LocalDate?, ViewEditPermissions?, FormType,
    String, Int, Boolean, String?, String?, String?
) -> SelectFormWithUserAndStatusInfo = {
        project_id,
        updated_at_tz,
        revision,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at,
        id_,
        name,
        checksum_revision,
        kind,
        checksum,
        form_template_id,
        form_template_form_status_id,
        version,
        start_at,
        end_at,
        due_date,
        view_edit_permissions,
        type,
        status_name,
        status_order,
        has_user_flagged,
        username,
        first_name,
        last_name ->
    SelectFormWithUserAndStatusInfo(project_id, updated_at_tz, revision, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, checksum_revision, kind, checksum, form_template_id, form_template_form_status_id, version, start_at, end_at, due_date, view_edit_permissions, type, status_name, status_order, has_user_flagged, username, first_name, last_name)
}
