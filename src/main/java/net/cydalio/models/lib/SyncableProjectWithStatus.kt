/*
 * Couples a syncable project with the visual info of one status, which may be absent, and compares
 * instances by both values.
 */
package net.cydalio.models.lib

import net.cydalio.models.SyncableProject

class SyncableProjectWithStatus(
  val syncableProject: SyncableProject,
  val statusVisualInfo: StatusVisualInfo?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SyncableProjectWithStatus) return false
    if (syncableProject != other.syncableProject) return false
    if (statusVisualInfo != other.statusVisualInfo) return false
    return true
  }

  override fun hashCode(): Int {
    var result = syncableProject.hashCode()
    // A missing status adds 0, so it hashes like any null field.
    result = 31 * result + (statusVisualInfo?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SyncableProjectWithStatus(syncableProject=$syncableProject, statusVisualInfo=$statusVisualInfo)"
  }
}
