/*
 * Extends LocatedItem with mutable visibility, plus zoom range, opacity and layer order for
 * display.
 */
package net.cydalio.widgets.lib

import net.cydalio.widgets.components.ComponentSurface

interface VisibleLocatedItem<UC: ComponentSurface> : LocatedItem<UC> {
    var isVisible: Boolean
    val minZoom: Int
    val maxZoom: Int
    val opacity: Int
    val layerOrder: Int
}
