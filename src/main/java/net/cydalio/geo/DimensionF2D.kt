/*
 * A width and height pair, used by GeoData for default sizes and radii.
 */
package net.cydalio.geo

interface DimensionF2D {
    val width: Float
    val height: Float
}
