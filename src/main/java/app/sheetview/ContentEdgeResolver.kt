/*
 * Supplies scroll limits to a RestrictiveZoomPanLayout from the content edges alone, ignoring the
 * computed limit, scale and content dimensions it is handed. Right and bottom limits are the edges
 * as given, while top and left are moved back by the viewport's height and width.
 */
package app.sheetview

import android.graphics.Rect
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.lib.SizeProvider

class ContentEdgeResolver : RestrictiveZoomPanLayout.ScrollLimitPlugin {
    override fun computeRightLimit(
        computedScrollLimit: Int,
        contentRightEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
    ): Int {
        return contentRightEdge
    }

    override fun computeTopLimit(
        computedScrollLimit: Int,
        contentTopEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
    ): Int {
        return contentTopEdge - viewportRect.height()
    }

    override fun computeBottomLimit(
        computedScrollLimit: Int,
        contentBottomEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
    ): Int {
        return contentBottomEdge
    }

    override fun computeLeftLimit(
        computedScrollLimit: Int,
        contentLeftEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
    ): Int {
        // Example: a left edge of 0 in a viewport 1080 wide gives a limit of -1080.
        return contentLeftEdge - viewportRect.width()
    }
}
