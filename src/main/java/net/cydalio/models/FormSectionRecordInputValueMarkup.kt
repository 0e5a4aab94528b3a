/*
 * Immutable record of a markup whose GeoData is exposed through GeoModel, tied by
 * formSectionRecordInputValueId to one input value and carrying the same project-resource
 * ownership and timestamp fields.
 */
package net.cydalio.models

import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

data class FormSectionRecordInputValueMarkup(
  override val id: UUID,
  override val geoData: GeoData,
  val formSectionRecordInputValueId: UUID,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?,
) : ProjectResource<UUID>, GeoModel<UUID>
