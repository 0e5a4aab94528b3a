/*
 * Holds a storage's total and free space, both measured in unit.
 */
package app.cache.impl

import net.cydalio.utils.StorageUnit

internal data class StorageInfo(
  val totalSpace: Long,
  val freeSpace: Long,
  val unit: StorageUnit
)
