/*
 * Receives project sync state changes, one at a time or in batches. CompletionOptions says whether
 * to fire an event and whether to use the main thread.
 */
package net.cydalio.app.lib

import app.cydalio.view.ProjectSyncState as SyncInfoChange

interface SyncChangeListener {
  fun notifySyncChanges(
    syncInfoChanges: List<SyncInfoChange>,
    onCompletion: CompletionOptions)

  fun notifySyncChange(
    syncInfoChange: SyncInfoChange,
    onCompletion: CompletionOptions
  )

  /**
   * Built only through the factory: forMainThread always fires an event, while silent neither
   * fires nor uses the main thread.
   */
  class CompletionOptions private constructor(val fireEvent: Boolean, val onMainThread: Boolean) {
    companion object CompletionOptionsFactory {
      fun forMainThread(onMainThread: Boolean) = CompletionOptions(true, onMainThread)
      fun silent() = CompletionOptions(false, false)
    }
  }
}
