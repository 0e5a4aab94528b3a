/*
 * Sealed variants report network sync progress, each carrying a State; they differ in scope: a
 * project, the cache, or one table.
 */
package net.cydalio.app.networking.lib

import java.util.UUID
import net.cydalio.db.tables.TableName

sealed class NetworkSyncStatus {
  abstract val state: State

  enum class State {
    UNINITIALIZED,
    NON_SYNCING,
    EXECUTING,
    EXECUTED,
    EXPERIENCING_ISSUES
  }

  /**
   * None carries no data, and its state is fixed at UNINITIALIZED.
   */
  data object None : NetworkSyncStatus() {
    override val state: State
      get() = State.UNINITIALIZED
  }

  data class ForProjectUpdater(
      override val state: State,
      val projectId: UUID?
  ) : NetworkSyncStatus()

  data class ForCacheUpdate(override val state: State) : NetworkSyncStatus()

  data class ForIndividualTableCalls(
      override val state: State,
      val projectId: UUID?,
      val tableName: TableName
  ) : NetworkSyncStatus()
}
