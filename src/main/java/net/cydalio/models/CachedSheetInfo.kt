/*
 * Tracks the cache state of one sheet version: which files are cached, and when.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class CachedSheetInfo(
  val sheetId: UUID,
  val floorplanId: UUID,
  override val projectId: UUID,
  val version: Int,
  val isThumbFileCached: Boolean,
  val isFullFileCached: Boolean,
  val cachedAt: DateTime,
  val freshnessCheckedAt: DateTime
) :
  Model<UUID>, ProjectModel<UUID> {
  /**
   * The sheet id doubles as the model id.
   */
  override val id get() = sheetId
}
