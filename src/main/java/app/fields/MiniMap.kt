/*
 * Bundles a floorplan, a latest sheet and one pin together.
 */
package app.fields

import net.cydalio.models.Floorplan
import net.cydalio.models.Sheet

data class MiniMap(
    val floorplan: Floorplan,
    val latestSheet: Sheet,
    val pin: Pin,
)
