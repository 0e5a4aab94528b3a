/*
 * Four edge positions only; nothing here requires left ≤ right or top ≤ bottom.
 */
package net.cydalio.geo

interface RectF {
    val left: Float
    val top: Float
    val right: Float
    val bottom: Float
}
