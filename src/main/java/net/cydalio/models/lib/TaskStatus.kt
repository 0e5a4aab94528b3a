/*
 * Represents a task's status as the Unknown object, one of five fixed legacy objects with
 * hard-coded ordinals and roles, or a NewStatus that reads both from its StatusInfo. isClosed is
 * true for legacy Completed or Verified, or for a NewStatus whose info kind is VERIFIED or
 * TRACKED.
 */
package net.cydalio.models.lib

import net.cydalio.models.Status

/**
 * task statuses
 */
sealed class TaskStatus {
  abstract val ordinal: Int
  abstract val requiredRole: ProjectUserRole
  val isClosed
    get() = this is OldStatus.Completed || this is OldStatus.Verified || (this is NewStatus &&
      (info.kind == Status.Kind.VERIFIED || info.kind == Status.Kind.TRACKED))

  object Unknown : TaskStatus() {
    // Int.MAX_VALUE makes this ordinal larger than every legacy ordinal, which run from 8 to 12.
    override val ordinal: Int = Int.MAX_VALUE
    override val requiredRole: ProjectUserRole
      get() = ProjectUserRole.UNKNOWN
  }

  sealed class OldStatus(
    override val ordinal: Int,
    override val requiredRole: ProjectUserRole
  ) : TaskStatus() {
    object Primary : OldStatus(
        8,
        ProjectUserRole.FOLLOWER
    )

    object Secondary : OldStatus(
        9,
        ProjectUserRole.FOLLOWER
    )

    object Tertiary : OldStatus(
        10,
        ProjectUserRole.FOLLOWER
    )

    object Completed : OldStatus(
        11,
        ProjectUserRole.FOLLOWER
    )

    object Verified : OldStatus(
        12,
        ProjectUserRole.ADMIN
    )
  }

  data class NewStatus(val info: StatusInfo) : TaskStatus() {
    override val ordinal: Int
      get() = info.ordinal
    /**
     * A null role in the info falls back to UNKNOWN.
     */
    override val requiredRole: ProjectUserRole
      get() = info.requiredRole ?: ProjectUserRole.UNKNOWN
  }

  companion object {
    /**
     * Returns the five legacy objects in ascending ordinal order, 8 through 12.
     */
    fun generateOldStatuses(): List<OldStatus> {
      return listOf(OldStatus.Primary, OldStatus.Secondary, OldStatus.Tertiary,
          OldStatus.Completed, OldStatus.Verified)
    }
  }
}
