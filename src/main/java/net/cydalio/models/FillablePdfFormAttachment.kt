/*
 * Immutable record of a fillable PDF form attachment in a project, handled through
 * FillablePdfResource; as a data class it gets equals, hashCode, copy and toString generated from
 * every constructor property.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Server timestamps may be null while device timestamps are required; resolvedConflict and
 * fileSize sit outside the interface.
 */
data class FillablePdfFormAttachment(override val id: UUID,
                                      override val creatorUserId: Long,
                                      override val lastEditorUserId: Long,
                                      override val projectId: UUID,
                                      val resolvedConflict: Boolean,
                                      override val createdAt: DateTime?, override val updatedAt: DateTime?, override val deviceCreatedAt: DateTime, override val deviceUpdatedAt: DateTime, override val deletedAt: DateTime?,
                                      override val name: String,
                                      val fileSize: Long?,
                                      override val fileUrl: String
) : FillablePdfResource {

}
