/*
 * Copies the fixed fields of a Status into a value object through from, so two copies compare
 * equal when every field matches. The default flag stays private: it counts in equals, hashCode
 * and toString, but callers cannot read it. requiredRole may be null, and then it adds 0 to the
 * hash.
 */
package net.cydalio.models.lib

import java.util.UUID
import net.cydalio.models.Status

/**
 * Static information for a [Status]
 */
class StatusInfo(
  val id: UUID,
  val color: String,
  val name: String,
  val kind: Status.Kind,
  val ordinal: Int,
  val requiredRole: ProjectUserRole?,
  private val isDefault: Boolean,
) {

  companion object {
    /**
     * Every field, including the private default flag, is taken straight from the given Status
     * with no checks.
     */
    fun from(status: Status): StatusInfo {
      return StatusInfo(
        id = status.id,
        color = status.color,
        name = status.name,
        kind = status.kind,
        ordinal = status.ordinal,
        requiredRole = status.requiredRole,
        isDefault = status.isDefault
      )
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StatusInfo) return false
    if (id != other.id) return false
    if (color != other.color) return false
    if (name != other.name) return false
    if (kind != other.kind) return false
    if (ordinal != other.ordinal) return false
    if (requiredRole != other.requiredRole) return false
    return isDefault == other.isDefault
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + color.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + kind.hashCode()
    // ordinal is already an Int, so it is added as it is, without hashCode.
    result = 31 * result + ordinal
    result = 31 * result + (requiredRole?.hashCode() ?: 0)
    result = 31 * result + isDefault.hashCode()
    return result
  }

  override fun toString(): String {
    return "StatusInfo(id=$id, color=$color, name=$name, kind=$kind, ordinal=$ordinal, requiredRole=$requiredRole, isDefault=$isDefault)"
  }
}
