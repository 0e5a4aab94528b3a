/*
 * Stateless float helpers for scale ratios, angles, distances, direction vectors, rounding and
 * retry delays, working on plain floats or PointF2D coordinates; the diagonal ratio goes through
 * safeHypotenuse and getScaleRatio.
 */
package app.widgets

import net.cydalio.geo.PointF2D
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeometryMath {

    fun negate(input: Float): Float = input.unaryMinus()

    /**
     * The !! makes a call with no arguments throw instead of returning a value; the same holds for
     * max.
     */
    fun min(vararg floats: Float): Float = floats.minOrNull()!!

    fun max(vararg floats: Float): Float = floats.maxOrNull()!!

    @JvmStatic
    fun getScaleRatio(oldDimension: Float,
                      newDimension: Float): Float {
        // A zero on either side gives 1, meaning no scaling; otherwise old 200 and new 50 give
        // 0.25.
        return if (oldDimension == 0f || newDimension == 0f) {
            1f
        } else newDimension / oldDimension
    }

    @JvmStatic
    fun getDiagonalScaleRatio(oldWidth: Float, oldHeight: Float,
                              newWidth: Float,
                              newHeight: Float): Float {
        // Compares diagonals, so old 3x4 (diagonal 5) and new 6x8 (diagonal 10) give a ratio of 2.
        val pastDiagonal = safeHypotenuse(oldWidth, oldHeight)
        val futureDiagonal = safeHypotenuse(newWidth, newHeight)
        return getScaleRatio(pastDiagonal,
            futureDiagonal)
    }

    fun getAngleDegrees(origin: PointF2D,
                        destination: PointF2D): Float {
        val deltaX = destination.x - origin.x
        val deltaY = destination.y - origin.y

        // atan2 gives -180..180 degrees; origin (0,0) to destination (0,1) gives 90, and equal
        // points give 0.
        return Math.toDegrees(atan2(deltaY.toDouble(), deltaX.toDouble())).toFloat()
    }

    fun roundUp(value: Float) =
        ceil(value.toDouble()).toFloat()

    fun subtract(point1: Float, point2: Float) =
        point1 - point2

    fun distanceBetweenCoords(point1X: Float, point1Y: Float, point2X: Float, point2Y: Float): Float =
        sqrt((point1X - point2X).toDouble().pow(2.0) + (point1Y - point2Y).toDouble().pow(2.0)).toFloat()

    fun distanceBetween(
        point1: PointF2D,
        point2: PointF2D
    ) =
        distanceBetweenCoords(point1.x, point1.y, point2.x, point2.y)

    fun getRetryDelayMillis(attemptNumber: Int): Long =
        2.0.pow(attemptNumber.toDouble()).toLong() * 1000

    fun getDirectionVector(from: PointF2D, to: PointF2D, moveBy: Float): Pair<Float, Float> {
        // Equal points make atan2 return 0, so the vector then points along +x.
        val angle: Float = atan2((to.y - from.y).toDouble(), (to.x - from.x).toDouble()).toFloat()
        // Scales the unit direction by moveBy: from (0,0) to (3,4) with moveBy 10 gives (6,8).
        val x = moveBy * cos(angle.toDouble()).toFloat()
        val y = moveBy * sin(angle.toDouble()).toFloat()
        return Pair(x, y)
    }

    fun roundDown(value: Float) =
        floor(value.toDouble()).toFloat()

    fun getTriangleHeight(side: Float) =
        (sqrt(3.0) / 2.0 * side).toFloat()

    fun hypotenuse(sideA: Float, sideB: Float) =
        sqrt(sideA.toDouble().pow(2.0) + sideB.toDouble().pow(2.0)).toFloat()

    fun safeHypotenuse(sideA: Float, sideB: Float): Float {
        // A zero side returns the other side unchanged, skipping the square root, so a negative
        // side comes back negative.
        if (sideA == 0f && sideB == 0f) {
            return 0f
        }
        if (sideA == 0f) {
            return sideB
        }
        if (sideB == 0f) {
            return sideA
        }
        return hypotenuse(sideA, sideB)
    }
}
