package net.cydalio.models.lib

/**
 * State of a sync.
 */
enum class SyncState {
  /**
   * A sync is either running or done. There is no failed state.
   */
  IN_PROGRESS,
  COMPLETED,
}
