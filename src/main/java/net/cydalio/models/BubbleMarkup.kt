/*
 * Holds geometry tied to one bubble through bubbleId and tagged with its project. As in Bubble,
 * createdAt and updatedAt may be null, while geoData and both device timestamps must be set.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

data class BubbleMarkup(
  override val id: UUID,
  override val geoData: GeoData,
  val bubbleId: UUID,
  override val projectId: UUID,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?
) : Model<UUID>, RemoteAndDeviceCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, Deletable<UUID>, GeoModel<UUID>, ProjectModel<UUID>
