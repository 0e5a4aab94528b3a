/*
 * Pairs a status id with the color and name used to show it, and gives the class value semantics
 * over all three fields.
 */
package net.cydalio.models.lib

import java.util.UUID

/**
 * Color & name for a status.
 */
class StatusVisualInfo(
  val id: UUID,
  val color: String,
  val name: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StatusVisualInfo) return false
    if (id != other.id) return false
    if (color != other.color) return false
    return name == other.name
  }

  override fun hashCode(): Int {
    // The hash folds id, color and name with the factor 31, in the same order that equals compares
    // them.
    var result = id.hashCode()
    result = 31 * result + color.hashCode()
    result = 31 * result + name.hashCode()
    return result
  }

  override fun toString(): String {
    return "StatusVisualInfo(id=$id, color=$color, name=$name)"
  }
}
