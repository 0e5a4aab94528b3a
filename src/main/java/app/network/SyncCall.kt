/*
 * Bundles a persisted call store, an optional remote model iterator and a table name into one sync
 * call that counts how often it has backed off. Equality and hashing use only the store and the
 * iterator, so two calls that differ only in table or backoff count are treated as equal.
 */
package app.network

import com.google.common.base.Objects
import app.remote.RemoteModelIterator
import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteModel
import sync.PersistedCallStore

class SyncCall(
  val apiDelegate: PersistedCallStore<*>,
  remoteCallExecutor: RemoteModelIterator<out RemoteModel<Any>>?,
  val table: TableName
) : Backoffable {

  val remoteCallExecutor: RemoteModelIterator<RemoteModel<Any>>?

  private var version: Int = 0
  /**
   * Shares version with getBackoffCount and setBackoffCount, so all three see the same count.
   */
  override var numberOfTimesBackedOff: Int by this::version

  /**
   * The unchecked cast turns the out-projected constructor argument into the invariant
   * RemoteModelIterator<RemoteModel<Any>> type; generic arguments are erased, so the cast itself
   * is not checked at runtime.
   */
  init {
    @Suppress("UNCHECKED_CAST")
    this.remoteCallExecutor = remoteCallExecutor as RemoteModelIterator<RemoteModel<Any>>?
  }

  fun setBackoffCount(count: Int) {
    this.version = count
  }

  fun getBackoffCount(): Int {
    return this.version
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || SyncCall::class.java != other.javaClass) return false

    val that = other as SyncCall

    return this.apiDelegate == that.apiDelegate && this.remoteCallExecutor == that.remoteCallExecutor
  }

  override fun hashCode(): Int {
    return Objects.hashCode(apiDelegate, remoteCallExecutor)
  }
}
