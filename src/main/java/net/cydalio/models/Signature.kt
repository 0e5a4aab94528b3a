/*
 * Immutable project-scoped signature record with an optional file URL, signer fields and signature
 * string.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Every descriptive field is nullable, and createdAt and updatedAt may be null while device
 * timestamps may not.
 */
data class Signature(
  override val id: UUID,
  val fileUrl: String?,
  val signingAs: String?,
  val signerDesignation: String?,
  val signatureString: String?,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?
) : ProjectResource<UUID>
