/*
 * Attaches a bounding box to a geo markup; width and height clamp at zero, so an inverted box
 * (right below left) has zero area.
 */
package app.cydalio.view

import net.cydalio.models.GeoModel

data class MarkupWithBounds<M : GeoModel<*>>(
    val markup: M,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) {
    val width: Float
        get() = (right - left).coerceAtLeast(0f)
    val height: Float
        get() = (bottom - top).coerceAtLeast(0f)

    val area: Float
        get() = width * height
}
