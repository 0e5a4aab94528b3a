/*
 * Builds a Forms object from the 21 decoded values of one select-by-id row; its function type
 * matches the mapper parameter of FormsQueriesSelectByIdCursorMapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Forms
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

internal object FormsQueriesSelectByIdRowMapper : (
    UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, String, Long?,
    FormKind, String, UUID, UUID, Long, DateTime?, DateTime?, LocalDate?, ViewEditPermissions?, FormType
) -> Forms {
    /**
     * Arguments are forwarded purely by position to the Forms constructor, so their order must
     * stay aligned with it. Many neighbours share a type, such as the Long and DateTime? runs, so
     * a swap would still compile but put values in the wrong fields.
     */
    override fun invoke(
        project_id: UUID,
        updated_at_tz: Long,
        revision: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id_: UUID,
        name: String,
        checksum_revision: Long?,
        kind: FormKind,
        checksum: String,
        form_template_id: UUID,
        form_template_form_status_id: UUID,
        version: Long,
        start_at: DateTime?,
        end_at: DateTime?,
        due_date: LocalDate?,
        view_edit_permissions: ViewEditPermissions?,
        type: FormType
    ): Forms {
        return Forms(project_id, updated_at_tz, revision, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, name, checksum_revision, kind, checksum, form_template_id, form_template_form_status_id, version, start_at, end_at, due_date, view_edit_permissions, type)
    }
}
