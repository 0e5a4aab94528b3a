/*
 * Describes one section of a form template as an immutable value: its name, an optional
 * description, its position among sections and an optional summary expression. It also carries the
 * project, user and timestamp fields that ProjectResource requires.
 */
package net.cydalio.models

import org.joda.time.DateTime
import java.util.UUID

/**
 * Ordinal only orders sections; this class does not make it unique or contiguous within a
 * formTemplateId. createdAt and updatedAt may be null, while both device timestamps must be set.
 */
data class FormTemplateSection(override val id: UUID,
                               /** The name of the section */
                               val name: String,
                               /** The description of the section */
                               val description: String?,
                               /** The ordering of the section within a form */
                               val ordinal: Int,
                               val formTemplateId: UUID,
                               /**
                                * This section's summary expression.
                                */
                               val summaryExpression: String?,

                               override val projectId: UUID,
                               override val creatorUserId: Long,
                               override val lastEditorUserId: Long,
                               override val createdAt: DateTime?,
                               override val updatedAt: DateTime?,
                               override val deviceCreatedAt: DateTime,
                               override val deviceUpdatedAt: DateTime,
                               override val deletedAt: DateTime?) : ProjectResource<UUID>
