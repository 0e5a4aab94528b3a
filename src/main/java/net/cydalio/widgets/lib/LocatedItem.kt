/*
 * Read-only contract for an item's position, ordering, sizing and selection state, typed by its
 * ComponentSurface subtype.
 */
package net.cydalio.widgets.lib

import android.graphics.Point
import android.graphics.PointF
import net.cydalio.widgets.components.ComponentSurface

interface LocatedItem<UC: ComponentSurface> {
    val isSelected: Boolean
    val pixelCenter: Point
    val center: PointF
    val rank: Int
    val index: Int
    val style: SizeProvider?
    val geometry: SizeProvider
    val isPinned: Boolean
    val component: UC
}
