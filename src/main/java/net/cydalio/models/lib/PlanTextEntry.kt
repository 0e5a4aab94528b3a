/*
 * Carries a piece of text together with the ranges and boxes where it occurs, read from JSON where
 * the list sits under the key range_coordinates. toPlanText packs it into a PlanText with a fresh
 * random id and stores the coordinates as one string: each RangeCoordinate flattens to six
 * comma-separated integers, and the entries are joined with "|". fromFlattenedString reads that
 * format back, and toMatchContentHighlight passes on only the four box values.
 */
package net.cydalio.models.lib

import com.squareup.moshi.Json
import java.util.UUID
import net.cydalio.models.PlanText

/** Format of an indexed entry in a Plan Text */
data class PlanTextEntry(
  val text: String,
  @Json(name = "range_coordinates") val rangeCoordinates: List<RangeCoordinate>
) {

  fun toPlanText(projectId: UUID, sheetId: UUID): PlanText {
    val builder = StringBuilder()
    // Coordinates are joined with "|"; at least one coordinate is expected
    val iterator = rangeCoordinates.iterator()
    // A separator is appended only when another element follows, so two coordinates give
    // "0,4,1,2,3,4|5,9,1,2,3,4" with no trailing bar.
    var rc = iterator.next()
    while (true) {
      builder.append(rc.flatten())
      if (!iterator.hasNext()) {
        break
      }
      builder.append("|")
      rc = iterator.next()
    }

    return PlanText(
      id = UUID.randomUUID(),
      projectId = projectId,
      sheetId = sheetId,
      text = text,
      rangeCoordinates = builder.toString()
    )
  }

  class RangeCoordinate(
    val start: Int,
    val end: Int,
    private val xmin: Int,
    private val xmax: Int,
    private val ymin: Int,
    private val ymax: Int,
  ) {

    fun flatten(): String {
      return "$start,$end,$xmin,$xmax,$ymin,$ymax"
    }

    fun toMatchContentHighlight(): MatchContent.Highlight {
      return MatchContent.Highlight(
        xmin = xmin,
        xmax = xmax,
        ymin = ymin,
        ymax = ymax
      )
    }

    companion object {

      /**
       * The string is split on "|" and then on ",". A segment with fewer than six numbers is
       * dropped, and numbers past the sixth are ignored, so the output of flatten reads back to
       * equal coordinates.
       */
      fun fromFlattenedString(flattened: String): List<RangeCoordinate> {
        val rcs = mutableListOf<RangeCoordinate>()
        for (str in flattened.split("|")) {
          val ints = str.split(",").map { it.toInt() }
          if (ints.size >= 6) {
            val rc = RangeCoordinate(
              start = ints[0],
              end = ints[1],
              xmin = ints[2],
              xmax = ints[3],
              ymin = ints[4],
              ymax = ints[5]
            )
            rcs.add(rc)
          }
        }

        return rcs
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RangeCoordinate) return false
      if (start != other.start) return false
      if (end != other.end) return false
      if (xmin != other.xmin) return false
      if (xmax != other.xmax) return false
      if (ymin != other.ymin) return false
      return ymax == other.ymax
    }

    override fun hashCode(): Int {
      var result = start
      result = 31 * result + end
      result = 31 * result + xmin
      result = 31 * result + xmax
      result = 31 * result + ymin
      result = 31 * result + ymax
      return result
    }

    override fun toString(): String {
      return "RangeCoordinate(start=$start, end=$end, xmin=$xmin, xmax=$xmax, ymin=$ymin, ymax=$ymax)"
    }
  }
}
