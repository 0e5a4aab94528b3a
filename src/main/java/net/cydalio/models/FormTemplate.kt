/*
 * Describes a project-scoped form template with a name, kind, type, optional checksum, publish
 * time and view/edit permissions, plus the creator, editor and timestamp fields ProjectResource
 * requires.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions

import org.joda.time.DateTime

data class FormTemplate(
        override val id: UUID,
        val name: String,
        val kind: FormKind,
        val checksum: String?,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        val publishedAt: DateTime?,
        val viewEditPermissions: ViewEditPermissions?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?,
        val type: FormType
): ProjectResource<UUID>{
        /**
         * True only when type is FormType.FILLABLE_PDF; every other FormType value yields false.
         */
        fun isPDFFormTemplate() = type == FormType.FILLABLE_PDF
}
