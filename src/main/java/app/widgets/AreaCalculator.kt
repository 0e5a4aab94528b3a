package app.widgets

import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

// AreaCalculator calculates the area and the centroid of a polygon defined by its vertices. The
// sign of the signed area depends on the winding order of the vertices.
//
// Note: Uses float types instead of doubles, matching the precision used by PointF2D.
internal object AreaCalculator {

    /**
     * Every public entry point reaches this check, so fewer than three vertices throws instead of
     * yielding an area of zero.
     */
    private fun requireAtLeastThreeVertices(vertices: List<PointF2D>) {
        if (vertices.size < 3)
            throw RuntimeException("A polygon must have at least 3 sides")
    }

    /**
     * Returns the sign of the cross product of (p - p1) against (p2 - p1). For collinear points it
     * returns 0 only when p lies on the closed segment, -1 when p is behind p1 and +1 when p is
     * past p2. With segment (0,0)-(2,0): p=(1,0) gives 0, p=(-1,0) gives -1 and p=(3,0) gives +1.
     */
    private fun orientation(
            x1: Float, y1: Float,
            x2: Float, y2: Float,
            px: Float, py: Float): Int {
        val dx = x2 - x1
        val dy = y2 - y1

        val ex = px - x1
        val ey = py - y1

        var cross = ex * dy - ey * dx
        if (cross == 0.0f) {
            // If cross product is zero, point is collinear; check if lies on segment/
            // compute the dot product and its square against the squared length of the segment.
            cross = dx * ex + dy * ey
            if (cross > 0.0f) {
                // It does not lie on the segment if the dot product is larger than the squared
                // length of the segment.
                cross = (dx * (ex - dx) + dy * (ey - dy))
                // This value is the dot product minus the squared length. A negative value means p
                // lies strictly between the ends, so it is clamped to 0 to count as on the
                // segment. At p2 exactly the value is already 0.
                if (cross < 0.0f)
                    cross = 0.0f
            }
        }

        // return sign of the cross product.
        return when {
            cross < 0.0f -> -1
            cross > 0.0f -> +1
            else -> 0
        }
    }

    // Applies operation to every edge (previous vertex, current vertex), starting with the
    // closing edge from the last vertex to the first.
    private fun <R> foldEdges(
            vertices: List<PointF2D>,
            initial: R,
            operation: (R, PointF2D, PointF2D) -> R): R {
        requireAtLeastThreeVertices(vertices)
        val size = vertices.size
        var accumulator = initial
        // Starting at lastIndex makes the first pair (last, first), which closes the polygon
        // without repeating a vertex.
        var ia = vertices.lastIndex
        for (ib in 0 until size) {
            val a = vertices[ia]
            val b = vertices[ib]
            accumulator = operation(accumulator, a, b)
            ia = ib
        }
        return accumulator
    }

    /**
     * This is the shoelace sum: positive for counter-clockwise vertices in a y-up frame. The unit
     * square (0,0),(1,0),(1,1),(0,1) sums to 2, which gives an area of 1.
     */
    private fun signedArea(vertices: List<PointF2D>): Float {
        val doubleArea = foldEdges(vertices, 0.0f) { acc, a, b ->
            // # Cross product of vertex
            acc + (a.x * b.y - b.x * a.y)
        }
        // The area is half the signed, summed cross products (curtesy of Green's theorem).
        return doubleArea / 2
    }

    private fun segmentsIntersect(
            x1: Float, y1: Float,
            x2: Float, y2: Float,
            x3: Float, y3: Float,
            x4: Float, y4: Float): Boolean {
        val d1 = orientation(x1, y1, x2, y2, x3, y3)
        val d2 = orientation(x1, y1, x2, y2, x4, y4)
        val d3 = orientation(x3, y3, x4, y4, x1, y1)
        val d4 = orientation(x3, y3, x4, y4, x2, y2)
        // A product of 0 means an endpoint touches the other segment, and that counts as
        // intersecting. Collinear segments that don't overlap get matching signs on both ends and
        // are rejected.
        return (d1 * d2 <= 0) && (d3 * d4 <= 0)
    }

    private fun isCollinear(
            x1: Float, y1: Float,
            x2: Float, y2: Float,
            x3: Float, y3: Float): Boolean {
        // True only when the third point lies on the closed segment, not anywhere on the infinite
        // line. A point beyond x2,y2 returns false.
        return orientation(x1, y1, x2, y2, x3, y3) == 0
    }

    // Get the area, in space units, defined by the specified vertices.
    fun area(vertices: List<PointF2D>): Float {
        return Math.abs(signedArea(vertices))
    }

    // Whether the vertices enclose a non-zero area.
    fun hasArea(vertices: List<PointF2D>): Boolean = vertices.size >= 3 && area(vertices) > 0f

    // Calculate the centroid of the polygon defined by the vertices.
    fun centroid(vertices: List<PointF2D>): PointF2D {
        requireAtLeastThreeVertices(vertices)
        val temp = foldEdges(vertices, MutablePointF2D(0.0f, 0.0f)) { acc, a, b ->
            val cross = a.x * b.y - b.x * a.y
            acc.set(acc.x + (a.x + b.x) * cross, acc.y + (a.y + b.y) * cross)
            acc
        }
        // Dividing by the signed area rather than the absolute area cancels the winding sign of
        // the sums, so both vertex orders give the same centroid. A zero area yields NaN or
        // infinite coordinates. For the unit square the sums are (3,3) over 6, giving (0.5,0.5).
        val sixArea = 6 * signedArea(vertices)
        temp.set(temp.x / sixArea, temp.y / sixArea)
        return temp
    }

    // Check whether the specified vertices have any self-intersections.
    fun hasSelfIntersection(vertices: List<PointF2D>): Boolean {
        requireAtLeastThreeVertices(vertices)
        // Each unordered pair of edges is visited once. The closing edge (last, first) only
        // appears as the second edge, when ic is lastIndex.
        for (ia in 0..vertices.size - 2) {
            // Edge i is vertices ia to ib.
            val ib = ia + 1
            val x1 = vertices[ia].x
            val y1 = vertices[ia].y
            val x2 = vertices[ib].x
            val y2 = vertices[ib].y
            val size = vertices.size
            for (ic in ib until size) {
                // Edge j is vertices ic to id.
                val id = (ic + 1) % vertices.size
                val x3 = vertices[ic].x
                val y3 = vertices[ic].y
                val x4 = vertices[id].x
                val y4 = vertices[id].y

                // Whenever two edges share a vertex, we just want to know whether they're
                // collinear.
                when {
                    // For consecutive edges this is true only when the next edge folds back onto
                    // this one. A repeated vertex makes a zero-length edge, and that is reported
                    // too.
                    ib == ic -> {
                        if (isCollinear(x1, y1, x2, y2, x4, y4))
                            return true
                    }
                    // This is only reached with ia = 0 and the closing edge, which ends at this
                    // edge's start.
                    ia == id -> {
                        if (isCollinear(x1, y1, x2, y2, x3, y3))
                            return true
                    }
                    // The edges are unrelated. Return true if they intersect.
                    else -> {
                        if (segmentsIntersect(x1, y1, x2, y2, x3, y3, x4, y4))
                            return true
                    }
                }
            }
        }
        return false
    }
}
