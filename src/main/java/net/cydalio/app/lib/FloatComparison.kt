/*
 * True when to lies strictly within diff of this; both bounds are excluded.
 */
package net.cydalio.app.lib

fun Float.isNear(to: Float, diff: Float = 0.1F) =
  (this - diff < to) && (to < this + diff)
