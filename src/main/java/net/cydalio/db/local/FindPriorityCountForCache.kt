/*
 * Holds one result row of a priority and its count, compared and hashed on both values.
 */
package net.cydalio.db.local

public class FindPriorityCountForCache(
  public val priority: Int,
  public val count: Long
) {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FindPriorityCountForCache) return false
    if (priority != other.priority) return false
    if (count != other.count) return false
    return true
  }

  /**
   * For example, priority 1 and count 2 give 31 * 1 + 2 = 33, since small Ints and Longs hash to
   * themselves.
   */
  public override fun hashCode(): Int {
    var result = priority.hashCode()
    result = 31 * result + count.hashCode()
    return result
  }

  public override fun toString(): String = """
  |FindPriorityCountForCache [
  |  priority: $priority
  |  count: $count
  |]
  """.trimMargin()
}
