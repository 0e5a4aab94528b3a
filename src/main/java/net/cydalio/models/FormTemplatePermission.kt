/*
 * Holds one permission entry for a form template as an immutable value. The entry pairs a project
 * role with a permission kind and an enabled flag, and is tied to its template by formTemplateId
 * and to a project by projectId.
 */
package net.cydalio.models

import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

/**
 * As a data class, its equality, hashCode and copy cover every constructor property, including the
 * timestamps. Unlike the section model, createdAt and updatedAt are non-null here, so an instance
 * can only be built once both are known.
 */
data class FormTemplatePermission(override val id: UUID,
                                  override val creatorUserId: Long,
                                  override val lastEditorUserId: Long,
                                  override val projectId: UUID,
                                  override val createdAt: DateTime,
                                  override val updatedAt: DateTime,
                                  override val deviceCreatedAt: DateTime,
                                  override val deviceUpdatedAt: DateTime,
                                  override val deletedAt: DateTime?,
                                  /** The form template this permission belongs to */
                                  val formTemplateId: UUID,

                                  val role: ProjectUserRole,
                                  val kind: FormPermissionKind,
                                  val enabled: Boolean) : FormPermissionsResource
