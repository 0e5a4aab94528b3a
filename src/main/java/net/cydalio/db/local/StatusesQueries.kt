/*
 * Declares the status table operations: writes that take every column as a separate argument,
 * deletes by scope, and reads that return Query objects. Because it extends Transacter, several
 * calls can run in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

interface StatusesQueries : Transacter {
    /**
     * Arguments follow the field order of Statuses, so a Statuses value maps onto a call field by
     * field.
     */
    fun insert(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID,
        is_default: Boolean,
        color: String,
        name: String,
        kind: Status.Kind,
        ordinal: Int,
        required_role: ProjectUserRole?
    )

    fun insertOrReplace(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID,
        is_default: Boolean,
        color: String,
        name: String,
        kind: Status.Kind,
        ordinal: Int,
        required_role: ProjectUserRole?
    )

    /**
     * Here id comes last, after all the values to set, instead of among them as in insert, so
     * positional callers must keep this order.
     */
    fun update(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        is_default: Boolean,
        color: String,
        name: String,
        kind: Status.Kind,
        ordinal: Int,
        required_role: ProjectUserRole?,
        id: UUID
    )

    fun deleteAll()

    fun deleteByProjectId(project_id: UUID)

    fun deleteByIds(id: Collection<UUID>)

    fun selectById(id: UUID): Query<Statuses>

    fun selectActiveStatusesInProject(project_id: UUID): Query<Statuses>

    /**
     * allowed_roles holds ProjectUserRole values, the same type as each row's nullable
     * required_role.
     */
    fun selectActiveStatusesInProjectForAllowedUserRoles(
        project_id: UUID,
        allowed_roles: Collection<ProjectUserRole>
    ): Query<Statuses>

    /**
     * Returns a Query rather than a row, so the caller chooses how to read the result, as one row
     * or as a list.
     */
    fun selectDefaultOpenStatusInProject(project_id: UUID): Query<Statuses>
}
