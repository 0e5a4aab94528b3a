package net.cydalio.widgets.lib

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import kotlin.math.min
import utils.windowManager

object PopupHelper {

    //#####////////////////////////////////////////////////////////////////////
    //                 Position support for FLUID position

    private enum class Position {
        BEFORE,
        AT,
        AFTER,
        FLUID;
    }

    /**
     * A resolved coordinate along one axis, plus whether clamping to the display moved it.
     */
    private class CoercedPosition(val value: Int, val isCoerced: Boolean)

    /**
     * The final size and start along one axis.
     */
    private class AxisLayout(val dimension: Int, val location: CoercedPosition)

    /**
     * Offsets apply after the anchor-relative base, and the result is clamped to
     * 0..displayDimension; isCoerced records whether clamping moved it. Example: AFTER with start
     * 900, dimension 100, offset 0, display 960 proposes 1000 and yields 960, coerced.
     */
    private fun resolveAxisPosition(position: Position, anchorViewStart: Int, anchorViewDimension: Int, displayDimension: Int, popupDimension: Int, popupOffset: Int): CoercedPosition {
        val proposedPosition = when (position) {
            Position.BEFORE -> anchorViewStart - popupDimension
            Position.AT -> anchorViewStart
            Position.AFTER, Position.FLUID -> anchorViewStart + anchorViewDimension
        } + popupOffset

        val coercedPosition = proposedPosition.coerceIn(0, displayDimension)
        return CoercedPosition(coercedPosition, coercedPosition != proposedPosition)
    }

    private fun computeAxisLayout(hardPosition: Position, softPosition: Position, anchorViewStart: Int, anchorViewDimension: Int, displayDimension: Int, desiredPopupDimension: Int, popupOffset: Int): AxisLayout {
        when (hardPosition) {
            Position.BEFORE, Position.AT, Position.AFTER -> {
                val location = resolveAxisPosition(hardPosition, anchorViewStart, anchorViewDimension, displayDimension, desiredPopupDimension, popupOffset)
                // The size shrinks to the space left past the location, so a popup placed at 700
                // on an 800 display is cut to at most 100.
                val dimension = min(desiredPopupDimension, displayDimension - location.value)
                return AxisLayout(dimension, location)
            }
            Position.FLUID -> {
                val (firstPosition, secondPosition) = when (softPosition) {
                    Position.AFTER -> Position.AFTER to Position.BEFORE
                    Position.BEFORE -> Position.BEFORE to Position.AFTER
                    else -> Position.BEFORE to Position.AFTER
                }
                // Passing FLUID as the soft position is harmless here because firstPosition is
                // never FLUID, so the recursion always ends in the hard-position branch.
                val firstLayout = computeAxisLayout(firstPosition, Position.FLUID, anchorViewStart, anchorViewDimension, displayDimension, desiredPopupDimension, popupOffset)
                if(fitsWithoutCoercion(firstLayout, desiredPopupDimension)) return firstLayout // The first position fits just fine.

                // First position didn't fit, try to resolve the second position
                val adjustedPopupOffsetForSecondLayout = (when (firstPosition) {
                    Position.AFTER -> popupOffset + anchorViewDimension
                    else -> popupOffset - anchorViewDimension
                })
                val secondLayout = computeAxisLayout(secondPosition, Position.FLUID, anchorViewStart, anchorViewDimension, displayDimension, desiredPopupDimension, adjustedPopupOffsetForSecondLayout)
                if(fitsWithoutCoercion(secondLayout, desiredPopupDimension)) return secondLayout // The second position fits just fine.

                // Neither position seems to work too well, let's squeeze the popup (if needed) inside the screen.
                // Our squeezing technique is to put the popup at 0 and set the dimension to either the specified dimension or display dimension, whichever is smaller
                return AxisLayout(min(displayDimension, desiredPopupDimension), CoercedPosition(0, false))
            }
        }
    }

    /**
     * A layout counts as fitting only if it was neither moved by clamping nor shrunk; either
     * change means the popup would overlap the anchor or be cut off.
     */
    private fun fitsWithoutCoercion(axisLayout: AxisLayout, desiredDimension: Int): Boolean {
        return !axisLayout.location.isCoerced &&
                axisLayout.dimension == desiredDimension
    }

    private fun horizontalToPosition(position: HorizontalPosition): Position {
        return when (position) {
            HorizontalPosition.PRE_LEFT -> Position.BEFORE
            HorizontalPosition.LEFT -> Position.AT
            HorizontalPosition.POST_RIGHT -> Position.AFTER
            HorizontalPosition.FLUID -> Position.FLUID
        }
    }

    private fun verticalToPosition(position: VerticalPosition): Position {
        return when (position) {
            VerticalPosition.PRE_TOP -> Position.BEFORE
            VerticalPosition.TOP -> Position.AT
            VerticalPosition.POST_BOTTOM -> Position.AFTER
            VerticalPosition.FLUID -> Position.FLUID
        }
    }

    enum class HorizontalPosition {
        PRE_LEFT,
        LEFT,
        POST_RIGHT,
        FLUID;
    }

    enum class VerticalPosition {
        PRE_TOP,
        TOP,
        POST_BOTTOM,
        FLUID;
    }

    /**
     * Displays a popup window next to the specified anchor view using gravity LEFT|TOP.
     *
     * The specified horizontal and vertical offsets are added to the location resolved from
     * the anchor view.
     *
     * The function signature is similar to [PopupWindow.showAtLocation]. The big difference being
     * that the location is derived from the anchor view and the popup is kept within the screen,
     * shrinking it if needed.
     */
    @SuppressLint("RtlHardcoded")
    fun showAtAnchor(popupWindow: PopupWindow, anchorView: View, horizontalPosition: HorizontalPosition, verticalPosition: VerticalPosition, horizontalOffset: Int, verticalOffset: Int, preferPostRightInCaseOfFluid: Boolean = true, preferPostBottomInCaseOfFluid: Boolean = true) {
        val viewLocation = IntArray(2)
        anchorView.getLocationInWindow(viewLocation)
        val anchorViewLeft = viewLocation[0]
        val anchorViewTop = viewLocation[1]
        val anchorViewWidth = anchorView.width
        val anchorViewHeight = anchorView.height
        var contentWidth: Int = popupWindow.width
        var contentHeight: Int = popupWindow.height

        val screenSize = Point()
        // Uses the default display size as the bounds for both axes, while the anchor position is
        // in window coordinates.
        anchorView.context.windowManager().defaultDisplay.getSize(screenSize)

        // A width or height of zero or less (for example a wrap-content or match-parent constant)
        // can't be fitted, so only positive sizes go through the fitting layout.
        val (leftLocation, topLocation) = if(contentWidth > 0 && contentHeight > 0) {
            // Successful resolution.
            val horizontalLayout = computeAxisLayout(horizontalToPosition(horizontalPosition), if(preferPostRightInCaseOfFluid) Position.AFTER else Position.BEFORE, anchorViewLeft, anchorViewWidth, screenSize.x, contentWidth, horizontalOffset)
            val verticalLayout = computeAxisLayout(verticalToPosition(verticalPosition), if(preferPostBottomInCaseOfFluid) Position.AFTER else Position.BEFORE, anchorViewTop, anchorViewHeight, screenSize.y, contentHeight, verticalOffset)

            // store the final dimension before reassigning
            contentWidth = horizontalLayout.dimension
            contentHeight = verticalLayout.dimension

            horizontalLayout.location to verticalLayout.location
        } else {
            // Unsuccessful resolution of the popup window dimension. In this case, we won't be changing the
            // dimension of the popup window and instead we old school resolve the location.
            val leftValue = resolveAxisPosition(horizontalToPosition(horizontalPosition), anchorViewLeft, anchorView.width, screenSize.x, contentWidth, horizontalOffset)
            val topValue = resolveAxisPosition(verticalToPosition(verticalPosition), anchorViewTop, anchorView.height, screenSize.y, contentHeight, verticalOffset)

            leftValue to topValue
        }

        // Let's make sure to realign the anchor view if the size of the popup was changed.
        popupWindow.width = contentWidth
        popupWindow.height = contentHeight

        popupWindow.showAtLocation(anchorView, Gravity.LEFT or Gravity.TOP, leftLocation.value, topLocation.value)
    }


}
