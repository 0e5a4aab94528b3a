/*
 * Couples a syncable project with the visual infos of its statuses, and gives the pair equality,
 * hashing and printing over both fields.
 */
package net.cydalio.models.lib

import net.cydalio.models.SyncableProject

class SyncableProjectWithStatuses(
  val syncableProject: SyncableProject,
  val statusVisualInfos: List<StatusVisualInfo>,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SyncableProjectWithStatuses) return false
    if (syncableProject != other.syncableProject) return false
    // The lists compare element by element, so the same infos in another order make the objects
    // unequal.
    if (statusVisualInfos != other.statusVisualInfos) return false
    return true
  }

  override fun hashCode(): Int {
    var result = syncableProject.hashCode()
    result = 31 * result + statusVisualInfos.hashCode()
    return result
  }

  override fun toString(): String {
    return "SyncableProjectWithStatuses(syncableProject=$syncableProject, statusVisualInfos=$statusVisualInfos)"
  }
}
