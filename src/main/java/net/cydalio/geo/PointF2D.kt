/*
 * Float x and y coordinates, used for GeoData geometry and implemented by ImmutablePointF2D.
 */
package net.cydalio.geo

interface PointF2D {
    val x: Float
    val y: Float
}
