/*
 * Names the four corners, the four sides, and all sides at once.
 */
package net.cydalio.widgets.views.lib

enum class Corner {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, ALL
}
