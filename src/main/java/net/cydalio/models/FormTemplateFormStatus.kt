package net.cydalio.models

import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

/**
 * A status of a form template; ordinal places it among the template's statuses. Moving a form
 * between statuses needs roleToTakeFormOutOfStatus of the current status and
 * roleToBringFormIntoStatus of the target. Being a data class, equality covers every field,
 * timestamps included.
 */
data class FormTemplateFormStatus(override val id: UUID,
                                  /** The name of the status */
                                  val name: String,
                                  /** The ordering of the status */
                                  val ordinal: Int,
                                  /** Whether or not the form is editable while in this status */
                                  val isEditable: Boolean,

                                  /** Role required to bring a form into this status */
                                  val roleToBringFormIntoStatus: ProjectUserRole,
                                  /** Role required to take a form out of this status */
                                  val roleToTakeFormOutOfStatus: ProjectUserRole,

                                  val ownerUserId: Long?,
                                  val formTemplateId: UUID,

                                  override val projectId: UUID,
                                  override val creatorUserId: Long,
                                  override val lastEditorUserId: Long,
                                  override val createdAt: DateTime?,
                                  override val updatedAt: DateTime?,
                                  override val deviceCreatedAt: DateTime,
                                  override val deviceUpdatedAt: DateTime,
                                  override val deletedAt: DateTime?) : ProjectResource<UUID>, Listable<UUID> {
    /**
     * Lists show the status by its name.
     */
    override val listDisplayName: String
        get() = this.name
}
