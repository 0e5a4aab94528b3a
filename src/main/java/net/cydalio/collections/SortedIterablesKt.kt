/*
 * Reports whether the iterable is in non-descending order under comparator. Empty and
 * single-element inputs count as sorted, and equal neighbours are allowed.
 */
package net.cydalio.collections

fun <E> Iterable<E>.isSorted(comparator: Comparator<E>): Boolean {
  val it = iterator()
  if (!it.hasNext()) return true

  var prev = it.next()
  while (it.hasNext()) {
    val next = it.next()
    if (comparator.compare(prev, next) > 0) return false
    prev = next
  }

  return true
}
