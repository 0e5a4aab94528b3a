/*
 * Applies a per-element decision to a sorted collection: each element is added, removed or left
 * alone as the decider says.
 */
package net.cydalio.app.lib

import net.cydalio.collections.SortedMutableCollection

fun <E> SortedMutableCollection<E>.applyDecisions(
    elements: Collection<E>,
    opDecider: OpDecider<in E>
) {
    for (e in elements) {
        when (opDecider.decide(e)) {
            OpDecider.Op.ADD -> add(e)
            OpDecider.Op.REMOVE -> remove(e)
            else -> {}
        }
    }
}
