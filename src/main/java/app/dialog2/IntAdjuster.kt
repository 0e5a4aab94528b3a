/*
 * Shifts an Int by one; incrementing MAX_VALUE wraps to MIN_VALUE.
 */
package app.dialog2

object IntAdjuster {
  val instance: IntAdjuster get() = this
  fun increment(input: Int): Int = input + 1

  fun decrement(input: Int): Int = input - 1
}
