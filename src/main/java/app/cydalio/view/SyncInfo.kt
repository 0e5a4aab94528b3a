/*
 * Sync progress state whose first-sync flag, once true, stays true through
 * determineFirstSyncComplete.
 */
package app.cydalio.view

import org.joda.time.DateTime

data class SyncInfo(
  val lastSyncTime: DateTime,
  val isFirstSyncComplete: Boolean,
  val isCatchUpSyncComplete: Boolean,
  val rollbackCount: Int
) {

  companion object {
    fun default() = SyncInfo(DateTime(0L), false, false, 0)
  }

  fun determineFirstSyncComplete(fetchMore: Boolean) =
      when(this.isFirstSyncComplete) {
        true -> true
        // When not yet complete, the first sync counts as complete only when fetchMore is false.
        false -> !fetchMore
      }


}
