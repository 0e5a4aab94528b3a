/*
 * Immutable data record for a project form. It links to its template and template form status by
 * UUID and records its creator, last editor and owner as Long user IDs. Like the folder model, it
 * pairs nullable remote timestamps with non-null device timestamps, plus optional schedule dates
 * and permissions.
 */
package net.cydalio.models

import java.util.UUID
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

data class Form(

    override val id: UUID,
    val name: String,
    val sequenceNumber: Long?,
    val kind: FormKind,
    val checksum: String,
    val formTemplateId: UUID,
    val formTemplateFormStatusId: UUID,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    val ownerUserId: Long,
    // Remote timestamps - read-only
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,

    // Device timestamps
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    val startAt: DateTime?,
    val endAt: DateTime?,
    val dueDate: LocalDate?,
    val viewEditPermissions: ViewEditPermissions?,

    override val deletedAt: DateTime?,
    val type: FormType

): ProjectResource<UUID>, Model<UUID> {

    /**
     * Worked out from type on every read, so a copy with a different type gets a matching value.
     */
    val isPDFForm: Boolean
        get() = type == FormType.FILLABLE_PDF
}
