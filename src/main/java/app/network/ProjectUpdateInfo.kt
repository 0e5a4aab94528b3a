/*
 * Identifies a pending update by project and priority and carries a mutable backoff counter.
 * Equality and hashing use only projectId, so two updates for one project match whatever their
 * priority or backoff count.
 */
package app.network

import com.google.common.base.Objects
import java.util.UUID
import net.cydalio.app.networking.Priority

data class ProjectUpdateInfo(
  val projectId: UUID,
  val priority: Priority
) : Backoffable {

  private var version: Int = 0
  /**
   * Delegates to version, so this property and getBackoffCount/setBackoffCount read and write one
   * shared counter.
   */
  override var numberOfTimesBackedOff: Int by this::version

  fun setBackoffCount(count: Int) {
    version = count
  }

  fun getBackoffCount(): Int {
    return version
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || ProjectUpdateInfo::class.java != other.javaClass) return false

    val that = other as ProjectUpdateInfo

    return this.projectId == that.projectId
  }

  override fun hashCode(): Int {
    return Objects.hashCode(projectId)
  }

}
